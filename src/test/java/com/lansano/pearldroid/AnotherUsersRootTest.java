package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import app.action.NodeAction;
import app.browser.AddPageBrowserFragment;
import app.browser.AddPageState;
import app.core.SessionManager;
import app.emptystate.EmptyType;
import app.hbutton.HButtonType;
import app.pincode.MessageDialog;
import app.search.ui.TabletSearchFragment;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.SpaceNode;
import app.tree.TreeNode;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.search.TabletSearch;
import premium.PremiumLevel;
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
 * (the app's failure dialog); Home then leads back to the user's own tree. His sub-tree, which holds a page, made private
 * from its edit star, then reaches another visitor only as the app shows another user's private tree: a search of all
 * trees for its name finds nothing; on his root, reached by People, it is drawn under the private-tree label and opens
 * with no page, on the invisible tree's empty page, as the gateway sends it masked (before: its name and its page).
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
        PositionedItem sub = (PositionedItem) SessionManager.instance.currentUser.getUserWorld().tree.getRootNode().children.get(ITEMS.indexOf("Reading"));
        AppHost.addPage(SessionManager.instance.currentUser, sub.getTree(), "http://example.org/novel");
        SessionManager.instance.setCurrentUser(null);
        UserAmf tom = (UserAmf) AppHost.call("createAccount", "tom", "secret1", "tom@example.org", null, 1, null);

        GLActivity gl = AppHost.mainScreenOf("tom");
        assertEquals(ITEMS, AppHost.titles(openLink(gl, (long) ben.userWorldId)));
        AppHost.tapShown(gl, R.id.xMyInterestsButton);
        PearlTree interests = shown(tree -> tree instanceof DiscoverNode);
        TreeNode bens = interests.getRootNode().children.get(AppHost.titles(interests).indexOf("ben"));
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
        AddPageState state = browser.controller;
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

        // ben makes Reading private from its edit star (premium by this test's own call).
        TeamDecisionTest.leave(gl);
        GLActivity owner = AppHost.mainScreenOf("ben");
        SessionManager.instance.currentUser.premiumLevel = new PremiumLevel(20);
        PrivateTreeTest.open(owner, "Reading");
        AppHost.tapHeader(owner, HButtonType.EDIT);
        EditTreeTest.pickCell(owner, AppHost.star(owner), NodeAction.MAKE_PRIVATE);
        AppHost.waitFor(() -> "ChangePrivacyCongratsFragment".equals(TreeHeaderTest.currentScreen()));
        SessionManager.instance.executor.removeAllFragments();
        PrivateTreeTest.synced();
        assertEquals("private on the gateway", Integer.valueOf(2), PrivateTreeTest.privacyOnGateway(reading));
        TeamDecisionTest.leave(owner);
        // fred searches all trees for it from the bar's field, by finger: nothing found.
        AppHost.call("createAccount", "fred", "secret1", "fred@example.org", null, 1, null);
        GLActivity freds = AppHost.mainScreenOf("fred");
        TabletSearch field = freds.findViewById(R.id.tabletSearch);
        AppHost.waitFor(() -> field.getWidth() > 0);
        AppHost.fingerNow(field);
        AppHost.waitFor(() -> SessionManager.instance.executor.getCurrentFragmentState() instanceof TabletSearchFragment);
        SearchTest.type(freds, "Reading\n");
        assertEquals("nothing found", List.of(), AppHost.titles(AppHost.page(tree -> tree instanceof SpaceNode)));
        // People "ben", ben touched: his root draws it as a private tree, which touched opens empty, invisible.
        AppHost.fingerNow(field);
        AppHost.waitFor(() -> SessionManager.instance.executor.getCurrentFragmentState() instanceof TabletSearchFragment);
        SearchTest.type(freds, "\b\b\b\b\b\b\bben");
        AppHost.finger(((TabletSearchFragment) SessionManager.instance.executor.getCurrentFragmentState()).peopleButton);
        TreeNode person = AppHost.page(tree -> tree instanceof SpaceNode && AppHost.titles(tree).contains("ben")).getRootNode().children.get(0);
        AppHost.waitFor(() -> person.getRenderer() != null);
        AppHost.settleGraph();
        AppHost.tapSurface(freds, AppHost.onScreen(person));
        String label = freds.getString(R.string.bWWW_label__privateTree);
        assertEquals(List.of("http://example.org/first", "http://example.org/second", label),
                AppHost.titles(shown(tree -> !(tree instanceof SpaceNode) && tree.getId().value == ben.userWorldId)));
        PearlTree hidden = PrivateTreeTest.open(freds, label);
        AppHost.settleGraph();
        assertEquals(List.of(), AppHost.titles(hidden));
        AppHost.waitFor(() -> SessionManager.instance.mediaManager.emptyDisplayer.emptyType == EmptyType.EMPTY_INVISIBLE);
        assertEquals(EmptyType.EMPTY_INVISIBLE, SessionManager.instance.mediaManager.emptyDisplayer.emptyType);
        TreeAmf sent = (TreeAmf) ((List<?>) AppHost.call("getTreeAndPearls", null, hidden.getId())).get(1);
        assertEquals(List.of("*private*", 1), List.of(sent.title, sent.neighbours.size()));
    }
}
