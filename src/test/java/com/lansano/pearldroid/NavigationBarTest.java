package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.core.SessionManager;
import app.navigation2.Navigator;
import app.navigation3.NavigationAction;
import app.net.CookieStore;
import app.search.ui.SearchButtonType;
import app.state.UserCache;
import app.tasks.DispatchRunnable;
import app.tree.PearlTree;
import app.tree.SpaceNode;
import app.tree.SubscriptionNotification;
import app.tree.TeamNode;
import app.tree.TreeNode;
import app.util.PasswordUtils;
import com.lansano.api.amf.note.NoteAmf;
import com.lansano.api.amf.note.PrivateMsgAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.launch.LaunchActivity;
import com.lansano.pearldroid.ui.login.AutomaticLoginActivity;
import com.lansano.pearldroid.ui.search.TabletSearch;
import gateway.GatewayServer;
import tree.DiscoverNode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The main screen's navigation bar, as ann uses it after ben has added a page, commented on hers
 * and asked to join her tree: the feeds, back, search and the activity badge.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationBarTest {
    private GatewayServer gateway;
    private UserAmf ann, ben;
    private PearlAmf annPage;
    private ActivityController<GLActivity> main;

    @Before
    public void startGateway() throws Exception {
        // The main screen ticks on every frame: frames run only when the test lets them.
        ShadowChoreographer.setPaused(true);
        gateway = AppHost.startGateway();
        CookieStore.instance.saveCookies(null);
        if (SessionManager.instance.currentUser != null) {
            SessionManager.instance.setCurrentUser(null);
        }
        UserCache.instance.entries.clear();
        SessionManager.instance.mediaManager = null;
        // What the users did, through the app's own calls.
        ann = (UserAmf) AppHost.call("createAccount", "ann", "secret1", "ann@example.org", null, 1, null);
        annPage = (PearlAmf) AppHost.call("createPearl", ann, "http://example.org/ann", ann.userWorldId, null);
        ben = (UserAmf) AppHost.call("createAccount", "ben", "secret1", "ben@example.org", null, 1, null);
        AppHost.call("createPearl", ben, "http://example.org/ben", ben.userWorldId, null);
        NoteAmf comment = new NoteAmf();
        comment.noteStatus = annPage.id;
        comment.title = "Nice page";
        AppHost.call("addNote", ben, comment, null);
        AppHost.call("createTeamRequest", ann.userWorldId, 1, null);
    }

    @After
    public void stopGateway() throws Exception {
        // The main screen is left and destroyed, so the next test's launch starts it anew.
        AppHost.settleGraph();
        if (main != null) {
            if (!main.get().isFinishing()) {
                main.get().finish();
            }
            main.pause().stop().destroy();
        }
        SessionManager.instance.logout();
        gateway.stop();
        UserCache.instance.entries.clear();
    }

    /** ann logs in with her stored session: launch, automatic login, main screen at her root tree. */
    private GLActivity mainScreenOfAnn() throws Exception {
        CookieStore.instance.saveCookies(null);
        AppHost.call("login", "ann", PasswordUtils.encode("secret1"));
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent login = next(launch);
        Activity automaticLogin = Robolectric.buildActivity(AutomaticLoginActivity.class, login).setup().get();
        main = Robolectric.buildActivity(GLActivity.class, next(automaticLogin)).setup();
        GLActivity gl = main.get();
        page(tree -> tree != null && tree.getDisplayName().equals("ann"));
        return gl;
    }

    private static Intent next(Activity activity) throws InterruptedException {
        Intent[] intent = new Intent[1];
        AppHost.waitFor(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return intent[0];
    }

    /** The page the navigation reached once it matches (at most 10 s). */
    private static PearlTree page(Predicate<PearlTree> reached) throws InterruptedException {
        Navigator navigation = SessionManager.instance.eventBus;
        // A search waits behind the screen's own queue of actions: up to three times the host's wait.
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> !navigation.navigating && reached.test(navigation.getCurrentPage()));
        }
        assertTrue("reached: " + navigation.getCurrentPage(), !navigation.navigating && reached.test(navigation.getCurrentPage()));
        return navigation.getCurrentPage();
    }

    /** The titles of the page's items, a tree item by its tree's name. */
    private static List<String> titles(PearlTree page) {
        List<String> titles = new ArrayList<>();
        for (Object node : page.getRootNode().children) {
            titles.add(node instanceof SubscriptionNotification ? ((SubscriptionNotification) node).getPearl().getDisplayName()
                    : ((TreeNode) node).getDisplayName());
        }
        return titles;
    }

    @Test
    public void eachFeedShowsItsOwnList() throws Exception {
        GLActivity gl = mainScreenOfAnn();

        // My Interests: the other users' trees.
        gl.findViewById(R.id.xMyInterestsButton).performClick();
        assertEquals(List.of("ben"), titles(page(tree -> tree instanceof DiscoverNode)));

        // Popular and Trending, as the My Interests filter runs them: the sub-trees (none), the pages of all.
        new NavigationAction(NavigationAction.ACTION_POPULAR_NAV).run();
        assertEquals(List.of(), titles(page(tree -> tree != null && !(tree instanceof DiscoverNode))));
        new NavigationAction(NavigationAction.ACTION_TRENDING_NAV).run();
        assertEquals(List.of("http://example.org/ben", "http://example.org/ann"), titles(page(tree -> tree != null && !tree.getRootNode().children.isEmpty())));

        // My Activity: ben's team request and his comment on ann's page, the latest first.
        gl.findViewById(R.id.xMyActivityButton).performClick();
        List<String> activity = titles(page(tree -> SessionManager.instance.eventBus.description.isMyActivity()));
        assertEquals(List.of("ben asks to join ann", "ben commented: Nice page"), activity);

        // My last adds (the settings menu entry's runnable): ann's page only.
        new DispatchRunnable(SessionManager.instance, 14).run();
        assertEquals(List.of("http://example.org/ann"), titles(page(tree -> tree instanceof TeamNode)));
    }

    @Test
    public void backReturnsThroughThePagesVisited() throws Exception {
        GLActivity gl = mainScreenOfAnn();
        gl.findViewById(R.id.xMyInterestsButton).performClick();
        page(tree -> tree instanceof DiscoverNode);
        gl.findViewById(R.id.xMyActivityButton).performClick();
        page(tree -> SessionManager.instance.eventBus.description.isMyActivity());

        gl.onBackPressed();
        page(tree -> tree instanceof DiscoverNode);
        gl.onBackPressed();
        page(tree -> tree != null && tree.getDisplayName().equals("ann"));
        assertFalse("the main screen stays up", gl.isFinishing());
        // At the start of the history, back leaves.
        gl.onBackPressed();
        assertTrue(gl.isFinishing());
    }

    @Test
    public void aNewActivityRaisesTheBadge() throws Exception {
        GLActivity gl = mainScreenOfAnn();
        TextView badge = gl.findViewById(R.id.xMyActivityCountLabel);
        // The first poll, 3 s after the main screen: ben's team request.
        AppHost.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        // ben sends ann a message; the next poll (a minute later) counts it.
        CookieStore.instance.saveCookies(null);
        AppHost.call("login", "ben", PasswordUtils.encode("secret1"));
        PrivateMsgAmf message = new PrivateMsgAmf();
        message.messageType = ann.userId;
        message.text = "Hello";
        AppHost.call("sendPrivateMsg", ben, message);
        CookieStore.instance.saveCookies(null);
        AppHost.call("login", "ann", PasswordUtils.encode("secret1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        AppHost.waitFor(() -> badge.getText().toString().equals("2"));
        assertEquals("2", badge.getText().toString());
    }

    /** Opens the search panel with the bar's search button. */
    private static void openSearch(GLActivity gl) throws InterruptedException {
        gl.findViewById(R.id.navigation_search_button).performClick();
        AppHost.waitFor(() -> gl.findViewById(R.id.btn_search_people) != null);
    }

    @Test
    public void searchFindsTreesAndPeopleButNotAnEmptyQuery() throws Exception {
        GLActivity gl = mainScreenOfAnn();
        // Typed in the bar's field and sent from the keyboard: a search of all trees, the type it starts with.
        TabletSearch field = gl.findViewById(R.id.tabletSearch);
        field.setText("ann");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(List.of("http://example.org/ann"), titles(page(tree -> tree instanceof SpaceNode)));

        // In the search panel, with no text a search button only picks the search.
        field.setText("");
        gl.findViewById(R.id.navigation_search_button).performClick();
        AppHost.waitFor(() -> gl.findViewById(R.id.btn_search_people) != null);
        gl.findViewById(R.id.btn_search_people).performClick();
        assertEquals(SearchButtonType.PEOPLE, field.getSelectedSearchButton());
        field.setText("ben");
        gl.findViewById(R.id.btn_search_people).performClick();
        assertEquals(List.of("ben"), titles(page(tree -> tree instanceof SpaceNode && !tree.getRootNode().children.isEmpty()
                && titles(tree).contains("ben"))));
    }
}
