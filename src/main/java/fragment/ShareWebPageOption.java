/*
 * Wraps one ShareWebPageData object. Closing the new-tree form starts a ShareWebPageController for
 * its url, and closing the place screen starts a ShareNewPearltreeController with the chosen tree.
 * placeNewTree starts a SharePlacePearltreeController with the form values instead of pushing
 * PlacePearltreeFragment. Once a tree exists, ShareWebPageActivity.createPearlFromUrl adds the url
 * to it.
 */
package fragment;

import android.support.v4.media.session.a_2;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.newtree.ItemType;
import app.resource.ShareNewPearltreeController;
import app.resource.SharePlacePearltreeController;
import app.resource.ShareWebPageController;
import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import com.lansano.pearldroid.ui.share.ShareWebPageActivity;
import com.lansano.pearldroid.ui.share.data.ShareWebPageData;

/**
 * Share option for a web page URL. closeNewTreeForm, closePlaceScreen and placeNewTree start
 * controllers on the shared NavigationDispatcher.
 */
public final class ShareWebPageOption extends a_2 {
    public final ShareWebPageData shareWebPage;

    public ShareWebPageOption(ShareWebPageData shareWebPageData) {
        this.shareWebPage = shareWebPageData;
    }

    @Override
    public final void closeNewTreeForm(BaseFragmentActivity baseFragmentActivity) {
        NavigationDispatcher navigationDispatcher = SessionManager.instance.executor;
        // Only the url is carried back to the share screen, not the whole share data.
        String url = this.shareWebPage.url;
        navigationDispatcher.startController(new ShareWebPageController(url), baseFragmentActivity);
    }

    @Override
    public final void closePlaceScreen(BaseFragmentActivity baseFragmentActivity, PearlTree pearlTree) {
        NavigationDispatcher navigationDispatcher = SessionManager.instance.executor;
        navigationDispatcher.startController(new ShareNewPearltreeController(this.shareWebPage, pearlTree), baseFragmentActivity);
    }

    @Override
    public final void onTreeCreated(BaseFragmentActivity baseFragmentActivity, PearlTree pearlTree) {
        // Pearl creation uses only the shared url and the new tree.
        ShareWebPageActivity.createPearlFromUrl(baseFragmentActivity, this.shareWebPage.url, pearlTree);
    }

    @Override
    public final void placeNewTree(BaseFragmentActivity baseFragmentActivity, String title, String description, ItemType itemType, PearlTree pearlTree) {
        NavigationDispatcher navigationDispatcher = SessionManager.instance.executor;
        navigationDispatcher.startController(new SharePlacePearltreeController(this.shareWebPage, title, description, itemType, pearlTree), baseFragmentActivity);
    }

    @Override
    public final PearlTree excludedTree() {
        // No tree is excluded from the listing.
        return null;
    }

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
}
