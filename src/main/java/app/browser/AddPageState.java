package app.browser;

import android.os.Bundle;

import actions.ActionList;
import actions.EndListener;
import app.activity.BaseFragmentActivity;
import app.collection2.DelayedRemoval;
import app.collection2.RemovalHost;
import app.core.SessionManager;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.util2.AppUtils;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;

import java.util.HashMap;

/**
 * Add-page state that outlives the fragment's views. refreshNavigation reads creating, created,
 * failedServer and failedClient in that order.
 */
public final class AddPageState extends FragmentController implements RemovalHost {
    public int status;
    public boolean created;
    public boolean creating;
    public boolean failedServer;
    public boolean failedClient;
    public TreeNode pearl;
    public int treeId;
    public PearlTree pageData;
    public String url;
    /**
     * Maps a url to the text shown in the URL bar instead of it. A url with no entry is shown as
     * it is.
     */
    public HashMap titles;
    // As the opener gives them, before setUp: the texts of the urls and the status to start in.
    public HashMap extras;
    public int mode;

    /** Takes the settings that the opener put in extras and mode. */
    public void setUp() {
        titles = extras;
        status = mode;
    }

    @Override
    public void onNavigate(int controllerId, BaseFragmentActivity activity) {
        Bundle bundle = c0_2.k(controllerId, "CONTROLLER_ID");
        AddPageBrowserFragment fragment = new AddPageBrowserFragment();
        fragment.setArguments(bundle);
        C_2.c(fragment, activity, android.R.id.content, "AddPageBrowserFragment");
    }

    @Override
    public void onFragmentShown(ControlledFragment fragment) {
        super.onFragmentShown(fragment);
        AddPageBrowserFragment browser = (AddPageBrowserFragment) fragment;
        // getView is null before createView and after teardown. Refreshing then would touch
        // unbound widgets.
        if (browser.getView() != null) {
            browser.refreshNavigation();
        }
    }

    /**
     * The page creation has ended, in success or failure: the browser shows the new state. A form
     * closed meanwhile (back, a background tap) is no longer registered, and its removal, which
     * draws the new page, never comes: a created page is drawn at once.
     */
    public void notifyEnd() {
        ControlledFragment fragment = findFragment();
        if (!SessionManager.instance.executor.isRegistered(this)) {
            if (created) {
                AppUtils.showAddedFragment(pageData, pearl, true);
            }
        } else if (fragment != null && fragment.getView() != null) {
            ((AddPageBrowserFragment) fragment).refreshNavigation();
        }
    }

    public DelayedRemoval controller;

    @Override
    public EndListener getRemover() {
        return controller;
    }

    @Override
    public void setRemoval(DelayedRemoval removal) {
        controller = removal;
    }

    public AddPageState(String id, ActionList list) {
        super(id, list);
    }
}
