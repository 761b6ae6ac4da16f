/*
 * Turns the user's choice on the web page share screen into an action on the shared URL. The
 * default choice and a picked tree both create a pearl from the URL in that tree. A request for a
 * new tree hands off to a ShareNewPearltreeController, and cancel goes back.
 */
package app.resource;

import app.core.SessionManager;
import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import com.lansano.pearldroid.ui.share.ShareWebPageActivity;
import com.lansano.pearldroid.ui.share.data.ShareWebPageData;
import fragment.TreeSelectionCallback;

public final class ShareWebPageCallback extends TreeSelectionCallback {

    public final ShareWebPageActivity activity;

    public final String url;

    public ShareWebPageCallback(ShareWebPageActivity shareWebPageActivity, String str) {
        this.activity = shareWebPageActivity;
        this.url = str;
    }

    @Override 
    public final void onDefaultTreeSelected() {
        // The default target is the current user's space tree.
        PearlTree pearlTree = SessionManager.instance.currentUser.getSpaceTree().tree;
        ShareWebPageActivity.createPearlFromUrl(this.activity, this.url, pearlTree);
    }

    @Override 
    public final void onNewTreeRequested(PearlTree pearlTree) {
        NavigationDispatcher navigationDispatcher = SessionManager.instance.executor;
        ShareWebPageData shareWebPageData = new ShareWebPageData(this.url);
        // The URL is wrapped in ShareWebPageData and handed, with the chosen parent tree, to the
        // session's dispatcher together with this activity.
        navigationDispatcher.finishActivityWithController(new ShareNewPearltreeController(shareWebPageData, pearlTree), this.activity);
    }

    @Override 
    public final void onTreeSelected(PearlTree pearlTree) {
        ShareWebPageActivity.createPearlFromUrl(this.activity, this.url, pearlTree);
    }

    /** Cancel leaves the share screen as its Back does. */
    @Override
    public final void onCancel() {
        this.activity.onBackPressed();
    }
}
