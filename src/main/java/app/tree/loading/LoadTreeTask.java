package app.tree.loading;

import android.app.Activity;

import app.core.SessionManager;
import app.tree.PearlTree;

/** Loads the tree on screen again from the gateway, once its pearls changed there. */
public final class LoadTreeTask {
	public final Activity activity;

	public LoadTreeTask(Activity activity) {
		this.activity = activity;
	}

	public void start(Void... unused) {
		PearlTree tree = SessionManager.instance.eventBus.getCurrentPage();
		if (tree == null || tree.getOwnerId() == null) {
			return;
		}
		tree.clearContent();
		SessionManager.instance.getNavigationManager().loadTree(tree.getOwnerId(), tree.getTreeId(), null, true);
	}
}
