package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import app.browser.AddPageBrowserFragment;
import app.browser.AddPageState;
import app.core.SessionManager;
import app.hbutton.HButtonType;
import app.pincode.MessageDialog;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.TreeNode;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import tree.DiscoverNode;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Another user's root tree, which holds a sub-tree he made, opened in the running app by its link
 * from another app, then again from My Interests: it shows its pages and its sub-tree each time; his sub-tree's
 * header offers a visitor no editing, and the gateway refuses the page the visitor adds there with the bar's add button
 * (the app's failure dialog); Home then leads back to the user's own tree.
 * (A team member opening his team's root loads it the same way: its owner's account is not in the
 * member's hierarchy either.)
 */
public class AnotherUsersRootTest extends MainScreenTestBase {
    /** The items of a root made by AppHost.signUpWithTwoPagesAndASubTree. */
    private static final List<String> ITEMS = List.of("http://example.org/first", "http://example.org/second", "Reading");

    /** The tree's link, opened from another app: the running main screen (single task) gets it; the tree it shows. */
    static PearlTree openLink(GLActivity gl, long treeId) throws InterruptedException {
        String link = ((Properties) SessionManager.instance.httpClient.target).getProperty("website.url") + treeId;
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        gl.onNewIntent(view.setClassName(found.activityInfo.packageName, found.activityInfo.name));
        return shown(tree -> tree.getId().value == treeId);
    }

    /** The page reached, once loaded and its items drawn. */
    private static PearlTree shown(Predicate<PearlTree> reached) throws InterruptedException {
        PearlTree page = AppHost.page(tree -> tree != null && tree.isLoaded() && reached.test(tree));
        AppHost.settleGraph();
        for (Object item : page.getRootNode().children) {
            AppHost.waitFor(() -> SessionManager.instance.mediaManager.drawn((TreeNode) item) != null);
        }
        return page;
    }

    @Test
    public void aRootWithASubTreeOpensByItsLinkThenFromMyInterests() throws Exception {
        UserAmf ben = AppHost.signUpWithTwoPagesAndASubTree("ben");
        SessionManager.instance.setCurrentUser(null);
        UserAmf tom = (UserAmf) AppHost.call("createAccount", "tom", "secret1", "tom@example.org", null, 1, null);

        GLActivity gl = AppHost.mainScreenOf("tom");
        assertEquals(ITEMS, AppHost.titles(openLink(gl, (long) ben.userWorldId)));
        AppHost.tapShown(gl, R.id.xMyInterestsButton);
        PearlTree interests = shown(tree -> tree instanceof DiscoverNode);
        TreeNode bens = (TreeNode) interests.getRootNode().children.get(AppHost.titles(interests).indexOf("ben"));
        AppHost.tapSurface(gl, AppHost.onScreen(bens));
        PearlTree bensRoot = shown(tree -> tree.getId().value == ben.userWorldId);
        assertEquals(ITEMS, AppHost.titles(bensRoot));
        // His sub-tree, by its link: its header offers a visitor sharing and comments, no editing.
        PearlTree reading = openLink(gl, ((PositionedItem) bensRoot.getRootNode().children.get(ITEMS.indexOf("Reading"))).getTree().getId().value);
        AppHost.settleGraph();
        Map<?, ?> header = SessionManager.instance.mediaManager.animator.hButtons.buttons;
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> header.containsKey(HButtonType.COMMENT.ordinal()) && header.containsKey(HButtonType.SHARE.ordinal()));
        }
        assertEquals(Set.of(HButtonType.COMMENT.ordinal(), HButtonType.SHARE.ordinal()), header.keySet());
        // The bar's add button, Web page, a page added there: refused (the app's failure dialog, shown under the
        // browser's tag, the newest first); ben's tree is unchanged.
        List<String> before = AppHost.titlesOnGateway(reading.getId());
        AddPageBrowserFragment browser = WebPageTest.loadInForm(gl, "example.org/tom");
        AddPageState state = (AddPageState) browser.controller;
        browser.getView().findViewById(R.id.webpage_nav_tree_select).performClick();
        AppHost.waitFor(() -> state.created || gl.getSupportFragmentManager().findFragmentByTag("AddPageBrowserFragment") instanceof MessageDialog);
        assertFalse("the page is not added", state.created);
        AlertDialog failed = (AlertDialog) ((MessageDialog) gl.getSupportFragmentManager().findFragmentByTag("AddPageBrowserFragment")).getDialog();
        assertEquals(gl.getString(R.string.save_failed_server_title), shadowOf(failed).getTitle().toString());
        assertEquals(before, AppHost.titlesOnGateway(reading.getId()));
        failed.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        SessionManager.instance.executor.removeAllFragments();
        // Home leads him back to his own tree.
        AppHost.tapShown(gl, R.id.navigation_home_button);
        assertEquals("tom", shown(tree -> tree.getId().value == tom.userWorldId).getDisplayName());
    }
}
