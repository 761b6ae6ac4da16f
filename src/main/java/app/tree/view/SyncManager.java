package app.tree.view;

import app.sync.SyncController;
import app.tree.PearlTree;
import app.tree.TreeNode;
import events.EventSource;
import events.EventBus;
import events.Listener;

/**
 * The session's content manager: an event bus for content events, and the entry to the sync
 * controller of the logged user (syncController, set at login). A change is queued in the
 * controller's pending changes; the first change of an empty buffer arms the scheduler, which
 * sends the changes to the gateway.
 */
public class SyncManager extends EventBus {
	public static SyncController syncController;

	public SyncManager(EventSource target) {
		super(target);
	}

	public static void scheduleSync(PearlTree tree) {
		if (syncController.pendingChanges.addTree(tree)) {
			syncController.scheduler.schedule();
		}
	}

	public static void scheduleNodeSync(TreeNode node) {
		if (syncController.pendingChanges.addAssociation(node)) {
			syncController.scheduler.schedule();
		}
	}

	public static void markChanged(PearlTree tree) {
		scheduleSync(tree);
	}

	public static void saveTree(PearlTree tree) {
		scheduleSync(tree);
	}

	public static void saveNode(TreeNode node) {
		scheduleNodeSync(node);
	}

	public void markTreeDirty(PearlTree tree) {
		scheduleSync(tree);
	}

	/** Lays the tree out again: its views listen to its structure events. */
	public void refreshTree(PearlTree tree) {
		tree.notifyStructureChanged();
	}

	public void register(String type, Listener listener) {
		subscribe(type, listener);
	}

	/**
	 * A premium level stored as pending at login: it is announced to the listeners, and granted
	 * only by the gateway's account data.
	 */
	public void applyPremiumLevel(int level) {
		app.database.PearlUtils.toLogString("pending premium level", level);
		dispatch(new events.SimpleEvent("PREMIUM_LEVEL_PENDING"));
	}

	/** Told once the changes of an edit are all marked: the sync is scheduled. */
	public interface ChangeListener {
		void onChanged();
	}

	public static final ChangeListener changeListener = () -> {
		if (syncController != null) {
			syncController.scheduler.schedule();
		}
	};

	/** Lays the tree out again. */
	public static void refresh(PearlTree tree) {
		tree.notifyStructureChanged();
	}
}
