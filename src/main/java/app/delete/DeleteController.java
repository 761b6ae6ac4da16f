package app.delete;

import app.tree.EmptyNodeRemoval;

import app.edition.NavigationEventAction;

import android.os.Bundle;
import android.os.Handler;

import actions.ActionQueue;
import actions.TreeAction;

import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch.TreeManager;
import app.editor.NodeAction;
import app.editor.NodeInfoController;
import app.editor.NodeInfoFragment;
import app.graph.VisualGraph;
import app.garvivan.TrashSprite;
import app.navigation2.Navigator;
import app.resource.TreeLoadCallback;
import app.tree.EmptyNode;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.RootNode;
import app.tree.TreeNode;
import com.google.android.gms.internal.play_billing.C_2;
import controller.fragment.FragmentController;
import panel.ReturnToGLActivityAction;

public final class DeleteController extends FragmentController {
	public boolean			isLeavingTeam;
	public boolean			isSection;
	public NodeInfoController	node;

	/**
	 * Queues two TreeActions on the media manager's animation queue, first for the deleted node
	 * and then for the whole graph, in that order.
	 */
	public static void trackDeletion(TreeNode node) {
		VisualGraph mediaManager = SessionManager.instance.mediaManager;
		ActionQueue animations = mediaManager.animations;
		new TreeAction(animations, node).requestAction("DeleteController");

		ActionQueue animations2 = mediaManager.animations;
		new TreeAction(animations2, mediaManager).requestAction("DeleteController");
	}

	/**
	 * What the edit star deleted (no confirm page) shows in the trash, as the confirm page's delete
	 * marks it (DeleteButtonListener): the trash, then non-empty, is shown (refreshTrashState).
	 */
	public static void showTrashFull() {
		TrashSprite trash = SessionManager.instance.mediaManager.view.emptyDisplayer.trash;
		if (trash != null) {
			trash.setTrashEmpty(false);
			SessionManager.instance.newAccountController.refreshTrashState();
		}
	}

	public DeleteController(String fragmentId) {
		super(fragmentId);
	}

	/**
	 * Handles three cases: empty nodes, root nodes, and all other nodes. controller is used only
	 * in the last case, where null (the edit star) deletes the node without an info page. node
	 * must never be null.
	 */
	public static void deleteNode(TreeNode node, boolean keepNodeInfoOpen, NodeInfoController controller) {
		SessionManager instance = SessionManager.instance;
		Navigator navigator = instance.eventBus;
		Assertions.checkNotNull(node);
		if (node instanceof EmptyNode) {
			ReturnToGLActivityAction.returnToGl();

			// Handler() binds to the calling thread's Looper, so this must run on a thread that
			// has one.
			Handler handler = new Handler();
			EmptyNodeRemoval removal = new EmptyNodeRemoval((EmptyNode) node, 2);
			// The delay is twice this integer resource, in milliseconds. A value of 300 waits 600
			// ms before the removal runs.
			long integer = instance.currentActivity.getResources().getInteger(2131296263);
			handler.postDelayed(removal, integer * 2L);
		} else if (node instanceof RootNode) {
			ReturnToGLActivityAction.returnToGl();

			// A root node is left by navigating up: either back to its source item, or by loading
			// the parent tree.
			final PearlTree tree = node.model;
			final PositionedItem sourceItem = tree.getSourceNode();
			if (sourceItem == null) {
				TreeManager nm = instance.getNavigationManager();
				final TreeLoadCallback callback = new TreeLoadCallback(tree, navigator);
				PearlTree parentTree = tree.getHierarchy().getParentNote();
				// Without a parent tree there is nowhere to go, so the callback gets the error and
				// nothing loads.
				if (parentTree == null) {
					PearlUtils.toLogString(tree);
					callback.onTreeLoadError(new RuntimeException("No parent Tree in hierarchy for tree" + tree), tree.getId());
					return;
				}
				nm.loadTree(parentTree.getOwnerId(), parentTree.getId(), callback, true);
			} else {
				navigator.subscribe("navigationEvent", new NavigationEventAction(sourceItem, 2));
				navigator.navigateToParentTree(tree);
			}
		} else {
			// Marks the node as deleted before tracking it and refreshing or closing the info
			// page; without an info page (the edit star) the node is only tracked, deleted at once.
			if (controller == null) {
				trackDeletion(node);
				showTrashFull();
				return;
			}
			controller.setPageType(node, NodeAction.DELETED);
			controller.dataChanged = true;
			trackDeletion(node);
			// When kept open, the pager is reloaded only if it was already created.
			if (keepNodeInfoOpen) {
				NodeInfoFragment nodeInfoFragment = (NodeInfoFragment) controller.getFragment();
				if (nodeInfoFragment.viewPager != null) {
					nodeInfoFragment.reloadPager(controller);
				}

				controller.notifyLoaded();
			} else {
				instance.executor.popBackFragment(false);
			}
		}
	}

	@Override
	public final void onNavigate(final int fragmentId, BaseFragmentActivity activity) {
		PearlUtils.toLogString("display delete");
		PearlUtils.toLogString("display");
		PearlUtils.toLogString("DeleteFragment");
		// The fragment finds its controller through the id stored under "CONTROLLER_ID".
		Bundle arg = new Bundle();
		arg.putInt("CONTROLLER_ID", fragmentId);
		DeleteFragment fragment = new DeleteFragment();
		fragment.setArguments(arg);
		C_2.c0(fragment, activity, android.R.id.content, "DeleteFragment");
	}
}
