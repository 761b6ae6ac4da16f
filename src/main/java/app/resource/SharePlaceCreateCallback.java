/*
 * Starts creating a new tree for a shared document once the user picks where it goes. It uses the
 * controller's name, edito and parent, and routes the reply through a NavigationDispatcher built
 * for that controller and activity.
 */
package app.resource;

import app.newtree.ItemType;
import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import app.util2.AppUtils;
import com.lansano.pearldroid.ui.share.SharePlacePearltreeForDocumentActivity;
import fragment.TreeSelectionCallback;

public final class SharePlaceCreateCallback extends TreeSelectionCallback {

    public final SharePlacePearltreeForDocumentActivity activity;

    public SharePlaceCreateCallback(SharePlacePearltreeForDocumentActivity sharePlacePearltreeForDocumentActivity) {
        this.activity = sharePlacePearltreeForDocumentActivity;
    }

    @Override 
    public final void onTreeSelected(PearlTree pearlTree) {
        // The activity's controller must be a SharePlacePearltreeForDocumentController, or this cast throws
        // ClassCastException.
        SharePlacePearltreeForDocumentController sharePlacePearltreeController = (SharePlacePearltreeForDocumentController) this.activity.controller;
        // creating is set before the request goes out, so the refresh at the end already shows the
        // in-progress state. onCreationFailed on the controller clears it again.
        sharePlacePearltreeController.creating = true;
        ItemType itemType = sharePlacePearltreeController.parent;
        boolean special = false;
        // A missing parent counts as not special.
        if (itemType != null) {
            special = itemType.isSpecial();
        }
        String name = sharePlacePearltreeController.name;
        ItemType itemType2 = sharePlacePearltreeController.parent;
        AppUtils.sendNodeRequest(pearlTree, name, sharePlacePearltreeController.edito, new NavigationDispatcher(sharePlacePearltreeController, this.activity, 7, false), itemType2, special);
        // The view is refreshed right after the request is sent, without waiting for its reply.
        this.activity.refreshView();
    }
}
