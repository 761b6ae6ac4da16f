package app.callback;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.dorveto.PearlListener;
import app.graph.VisualGraph;
import app.resource.ContactListController;
import app.tree.EditablePage;
import app.tree.PendingState;

import com.lansano.pearldroid.io.db.offline.OfflinePearl;

/**
 * Receives the pearl built from a shared file and tells the controller that waits for it.
 * Kind 15: the share screen's controller; the picture's pearl is shared into the user's space
 * tree once ready, or the share fails.
 */
public final class ControllerCallback implements PearlListener {
    public final int kind;
    public final Object controller;

    public ControllerCallback(Object controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void onFailed() {
        ContactListController shareController = (ContactListController) controller;
        shareController.progressRequested = false;
        shareController.progressFailed = true;
        shareController.refreshUi();
    }

    /** The pearl goes to the upload deck and becomes the node to share; the resume shows it. */
    @Override
    public void onPearlReady(OfflinePearl offlinePearl) {
        ContactListController shareController = (ContactListController) controller;
        EditablePage page = PearlUtils.offlinePearlToUpload(offlinePearl, new PendingState());
        VisualGraph mediaManager = SessionManager.instance.mediaManager;
        if (mediaManager != null) {
            mediaManager.renderer.addItem(page);
            // The deck shows it (its view is made here), as AppUtils docks a node.
            mediaManager.renderer.refreshItems(true);
        }
        shareController.targetNode = page;
        shareController.pearlTree = SessionManager.instance.currentUser.getSpaceTree().getTree();
        shareController.progressRequested = false;
        shareController.shareAfterProgress = true;
        shareController.refreshUi();
    }
}
