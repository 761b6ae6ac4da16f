/*
 * Handles a tap on a delete confirmation button. It may first store a "don't notify" preference,
 * then deletes the controller's current node through DeleteController.deleteNode, and finally
 * marks the trash sprite as non-empty and visible.
 */
package app.delete;

import android.view.View;

import app.core.PreferenceStore;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.graph.VisualGraph;
import app.garvivan.TrashSprite;

public final class DeleteButtonListener implements View.OnClickListener {
	public final DeleteFragment	fragment;
	public final boolean		notifyUser;

	public DeleteButtonListener(DeleteFragment fragment, boolean notifyUser) {
		this.fragment = fragment;
		this.notifyUser = notifyUser;
	}

	@Override
	public final void onClick(View v) {
		// When notifyUser is set, the preference key depends on isLeavingTeam. The deletion below
		// runs either way.
		if (this.notifyUser) {
			if (this.fragment.controller.isLeavingTeam) {
				PreferenceStore.putValue(true, "DONT_NOTIFY_LEAVE_TEAM");
			} else {
				PreferenceStore.putValue(true, "DONT_NOTIFY_DELETE");
			}
		}

		// Passing keepNodeInfoOpen as false makes deleteNode pop the info fragment off the back
		// stack for ordinary nodes instead of reloading it.
		DeleteController.deleteNode(this.fragment.controller.node.currentNode(), false, this.fragment.controller.node);

		// Check trash
		SessionManager instance = SessionManager.instance;
		VisualGraph mediaManager = instance.mediaManager;

		TrashSprite trashSprite = mediaManager.view.emptyDisplayer.trash;
		if (null != trashSprite) {
			PearlUtils.toLogString("setting trash not empty");
			trashSprite.setTrashEmpty(false);
			trashSprite.visible = true;
		}
	}
}
