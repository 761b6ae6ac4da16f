/*
 * Mode 0 refreshes the controller's customize flag and then schedules a load. Any other mode,
 * which ScriptResultCallback posts two seconds after a publish, drops the page's node from the
 * bitmap cache and asks its upload node to refresh its image.
 */
package pelnodor;

import app.sprite.BitmapCache;
import app.core.SessionManager;
import app.data3.DataHelper;
import app.database.PearlUtils;
import app.graph.node.UploadNode;
import app.tree.NodeId;
import app.tree.TreeNode;

public final class EditionRefresh implements Runnable {

	public final int mode;
	public final PelnoDorController controller;
	
	public EditionRefresh(PelnoDorController controller, int mode){
		this.mode = mode;
		this.controller = controller;
	}
	
	@Override
	public final void run() {
		switch (mode) {
		case 0:
	        controller.updateCustomizeFlag();
	        controller.scheduleLoad();
			break;

		default:
			TreeNode oNode = controller.page;
			// Does nothing when the page or its renderer is absent; sectionRef must be an
			// UploadNode or the cast throws.
			if (oNode != null && oNode.renderer != null) {
				DataHelper factory = SessionManager.instance.requestFactory;
				NodeId id = oNode.modifiedAt;
				if (id != null) {
					((BitmapCache) factory.target).remove(id);
					PearlUtils.toLogString("Invalidated cache for node: " + id);
				}

				UploadNode i = (UploadNode) controller.page
						.renderer.viewState.sectionRef;
				i.refreshImage();
			}
			break;
		}
	}
}
