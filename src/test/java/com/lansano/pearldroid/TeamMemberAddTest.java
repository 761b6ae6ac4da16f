package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.browser.AddPageBrowserFragment;
import app.browser.AddPageState;
import app.core.SessionManager;
import app.state.UserCache;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.TreeNode;
import app.tree.view.SyncManager;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import events.Listener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;

/**
 * On a phone, a member who accepted adds into the joined tree and into a tree inside it: ann invites cat into her Reading
 * (the call the invite list's Team up sends; a phone's header has no team button), which holds her tree Inner. cat
 * accepts from her My Activity, opens Reading by its link and adds a web page with the bar's add button, the phone's
 * only add entry (its header has no ADD); then the same in Inner, opened on the surface. The gateway holds each page,
 * and her view draws it.
 */
public class TeamMemberAddTest extends MainScreenTestBase {
    @Test
    public void aMemberAddsFromTheBarIntoTheJoinedTreeAndATreeInsideIt() throws Exception {
        UserAmf ann = AppHost.signUpWithTwoPagesAndASubTree("ann");
        AppHost.waitFor(() -> SyncManager.syncController.currentRequest == null);
        PearlTree reading = null;
        for (Object node : SessionManager.instance.currentUser.getUserWorld().tree.getRootNode().children) {
            reading = "Reading".equals(((TreeNode) node).getDisplayName()) ? ((PositionedItem) node).getTree() : reading;
        }
        PrivateTreeTest.subTree(reading, "Inner");
        long readingId = reading.getId().value;
        UserAmf cat = (UserAmf) AppHost.call("createAccount", "cat", "secret1", "cat@example.org", null, 1, null);
        AppHost.call("createTeamUpRequests", (int) readingId, ann.userId, List.of(cat.userId));
        SessionManager.instance.setCurrentUser(null);
        UserCache.instance.entries.clear();

        GLActivity gl = AppHost.mainScreenOf("cat");
        gl.findViewById(R.id.xMyActivityButton).performClick();
        AppHost.page(page -> SessionManager.instance.eventBus.description.isMyActivity() && page.getRootNode().children.size() > 0);
        assertEquals(List.of("Request accepted", "The team Reading has a new member."),
                TeamDecisionTest.decide(gl, "ann invites you to join Reading", R.id.team_candidacy_button_3));
        gl.findViewById(R.id.navigation_home_button).performClick();
        AppHost.page(tree -> "cat".equals(tree.getDisplayName()));
        AnotherUsersRootTest.openLink(gl, readingId);
        assertEquals(List.of("Reading", "Inner", add(gl, "example.org/cat")), AppHost.titlesOnGateway(reading.getId()));
        // Then in Inner, opened where the surface draws it once the gateway has answered.
        PrivateTreeTest.synced();
        // The next sync's answer, nothing new for Reading, gives the graph nothing to lay out: a tap then is a tap.
        List<Boolean> work = new ArrayList<>();
        Listener answered = event -> work.add(SyncManager.syncController.tracker.hasPendingWork());
        SyncManager.syncController.subscribe("synchronizeEvent", answered);
        AppHost.waitFor(() -> !work.isEmpty());
        SyncManager.syncController.unsubscribe("synchronizeEvent", answered);
        assertEquals(List.of(false), work);
        PearlTree inner = PrivateTreeTest.open(gl, "Inner");
        assertEquals(List.of("Inner", add(gl, "example.org/cat-inner")), AppHost.titlesOnGateway(inner.getId()));
    }

    /** The bar's add button (WebPageTest.loadInForm taps it where shown), Web page, typed, added to the shown tree: the page's address. */
    private static String add(GLActivity gl, String typed) throws InterruptedException {
        AddPageBrowserFragment browser = WebPageTest.loadInForm(gl, typed);
        AddPageState added = browser.controller;
        browser.getView().findViewById(R.id.webpage_nav_tree_select).performClick();
        AppHost.waitFor(() -> added.created || added.failedServer || added.failedClient);
        assertTrue("the page is added", added.created);
        SessionManager.instance.executor.removeAllFragments();
        // The tree shown draws it, among its items.
        String page = shadowOf(browser.webView).getLastLoadedUrl();
        PearlTree tree = SessionManager.instance.eventBus.getCurrentPage();
        BooleanSupplier drawn = () -> AppHost.titles(tree).contains(page) && tree.getRootNode().children.stream()
                .allMatch(item -> SessionManager.instance.mediaManager.drawn(item) != null);
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(drawn);
        }
        assertTrue("drawn in " + AppHost.titles(tree), drawn.getAsBoolean());
        AppHost.settleGraph();
        return page;
    }
}
