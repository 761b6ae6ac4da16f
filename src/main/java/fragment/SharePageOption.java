/*
 * Share option for a document, built either from ShareDocumentData or from an Intent with
 * ResourceInfos. Each constructor sets the other source's fields to null. Every navigation method
 * checks shareDocument first and falls back to the intent pair. Closing the form starts a
 * ShareDocumentController, closing the place screen starts a ShareNewPearltreeController with the
 * chosen tree, and placing starts a SharePlacePearltreeForDocumentController. onTreeCreated does
 * nothing, and no tree is excluded.
 */
package fragment;

import android.content.Intent;
import android.support.v4.media.session.a_2;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.newtree.ItemType;
import app.resource.ShareDocumentController;
import app.resource.ShareNewPearltreeController;
import app.resource.SharePlacePearltreeForDocumentController;
import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import com.lansano.pearldroid.io.resource.ResourceInfos;
import com.lansano.pearldroid.ui.share.data.ShareDocumentData;

public final class SharePageOption extends a_2 {
    /**
     * When this is non-null, every navigation method takes the document path.
     */
    public final ShareDocumentData shareDocument;
    public final Intent intent;
    public final ResourceInfos resourceInfos;

    /**
     * Intent form: shareDocument stays null, so every method uses intent and resourceInfos.
     */
    public SharePageOption(Intent intent2, ResourceInfos resourceInfos2) {
        this.shareDocument = null;
        this.intent = intent2;
        this.resourceInfos = resourceInfos2;
    }

    /**
     * containerId(), placeTitleId() and newTreeTitleId() return the same ids as ShareWebPageOption.
     */
    @Override
    public final int containerId() {
        return 2131231153;
    }

    @Override
    public final int placeTitleId() {
        return 2131625086;
    }

    @Override
    public final int newTreeTitleId() {
        return 2131625087;
    }

    @Override
    public final void closeNewTreeForm(BaseFragmentActivity baseFragmentActivity) {
        NavigationDispatcher navigationDispatcher = SessionManager.instance.executor;
        if (this.shareDocument != null) {
            // Closing the form starts a ShareDocumentController from whichever source this option
            // holds.
            navigationDispatcher.startController(new ShareDocumentController(this.shareDocument), baseFragmentActivity);
            return;
        }
        navigationDispatcher.startController(new ShareDocumentController(this.intent, this.resourceInfos), baseFragmentActivity);
    }

    @Override
    public final void closePlaceScreen(BaseFragmentActivity baseFragmentActivity, PearlTree pearlTree) {
        NavigationDispatcher navigationDispatcher = SessionManager.instance.executor;
        if (this.shareDocument != null) {
            // Closing the place screen passes the chosen tree along with the source.
            navigationDispatcher.startController(new ShareNewPearltreeController(this.shareDocument, pearlTree), baseFragmentActivity);
            return;
        }
        navigationDispatcher.startController(new ShareNewPearltreeController(this.intent, this.resourceInfos, pearlTree), baseFragmentActivity);
    }

    @Override
    public final void onTreeCreated(BaseFragmentActivity baseFragmentActivity, PearlTree pearlTree) {
    }

    @Override
    public final void placeNewTree(BaseFragmentActivity baseFragmentActivity, String title, String description, ItemType itemType, PearlTree pearlTree) {
        NavigationDispatcher navigationDispatcher = SessionManager.instance.executor;
        if (this.shareDocument != null) {
            // The form's title, description, item type and tree go into the share controller
            // together with the source.
            navigationDispatcher.startController(new SharePlacePearltreeForDocumentController(this.shareDocument, title, description, itemType, pearlTree), baseFragmentActivity);
            return;
        }
        navigationDispatcher.startController(new SharePlacePearltreeForDocumentController(this.intent, this.resourceInfos, title, description, itemType, pearlTree), baseFragmentActivity);
    }

    @Override
    public final PearlTree excludedTree() {
        return null;
    }

    /**
     * Document form: intent and resourceInfos are null and are not read, because every method
     * checks shareDocument first.
     */
    public SharePageOption(ShareDocumentData shareDocumentData) {
        this.shareDocument = shareDocumentData;
        this.intent = null;
        this.resourceInfos = null;
    }
}
