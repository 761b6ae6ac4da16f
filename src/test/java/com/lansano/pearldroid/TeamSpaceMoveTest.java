package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.ListView;

import app.action.NodeAction;
import app.core.SessionManager;
import app.fragments.ChangePrivacyMoveFragment;
import app.fragments.ListMenuFragment;
import app.hbutton.HButtonType;
import app.newtree.ListEntry;
import app.state.UserCache;
import app.sync.SyncController;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.TreeNode;
import app.tree.view.SyncManager;
import app.util.PasswordUtils;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import premium.PremiumLevel;


import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;

/**
 * With a team (erin's tree Club, which ann joined), a tree inside a private tree, read owner only after a new start,
 * moved from its edit star's "Move to another space" to Club, is moved into Club's tree by the move screen that opens
 * (its parent being private), as its page says: in the app and on the gateway; it keeps Club's team.
 */
public class TeamSpaceMoveTest extends MainScreenTestBase {
    @Test
    public void aTreeInAPrivateTreeMovedToATeamsSpaceIsInThatSpace() throws Exception {
        UserAmf erin = AppHost.signUpWithTwoPagesAndASubTree("erin");
        PearlTree root = SessionManager.instance.currentUser.getUserWorld().tree;
        PearlTree reading = null;
        for (Object node : root.getRootNode().children) {
            reading = "Reading".equals(((TreeNode) node).getDisplayName()) ? ((PositionedItem) node).getTree() : reading;
        }
        PrivateTreeTest.subTree(reading, "Inner");
        PearlTree club = clubJoinedByAnn(root);
        GLActivity gl = AppHost.mainScreenOf(erin.login);
        // Privacy is a premium feature: this test's own call makes erin premium.
        SessionManager.instance.currentUser.premiumLevel = new PremiumLevel(20);
        AppHost.waitFor(() -> SessionManager.instance.currentUser.hasSpaces());

        // Reading made private from its space menu.
        PearlTree shownReading = PrivateTreeTest.open(gl, "Reading");
        chooseSpace(gl, gl.getString(R.string.visibility_label));
        AppHost.waitFor(() -> "ChangePrivacyCongratsFragment".equals(TreeHeaderTest.currentScreen()));
        assertTrue("private", shownReading.isShared());
        SessionManager.instance.executor.removeAllFragments();
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null
                && gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment") == null);

        // The app closed once its sync has sent the change, then started anew on her stored session: it reopens
        // Reading, whose Inner, loaded anew, reads owner only (its load's privacy).
        PrivateTreeTest.close(gl);
        GLActivity again = PrivateTreeTest.start("Reading");
        SessionManager.instance.currentUser.premiumLevel = new PremiumLevel(20);

        // Inner's space menu: Club opens the move screen (before: Inner was made public in place, inside
        // private Reading); its list offers Club's tree (before: no team's tree, Inner being owner only), picked;
        // Publish and browse moves it.
        PearlTree inner = PrivateTreeTest.open(again, "Inner");
        assertTrue("owner only from its load", inner.isPrivate());
        chooseSpace(again, "Club");
        // No confirmation is asked for an owner-only tree: the move screen opens.
        AppHost.waitFor(() -> "ChangePrivacyMoveFragment".equals(TreeHeaderTest.currentScreen()));
        // A finger on the move screen's blank part, below its list (whose last row, over the space menu's "Private
        // (you or its team only)" row, is its working "Drop zone"): the move screen takes it and stays (before: the screen
        // under it took the touch, and the move screen closed).
        AppHost.waitFor(() -> !again.getWindow().getDecorView().isLayoutRequested());
        SettingsMenuTest.tap(again, AppHost.<ChangePrivacyMoveFragment>fragment(again, "ChangePrivacyMoveFragment").getView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.endAnimations(again);
        assertEquals("ChangePrivacyMoveFragment", TreeHeaderTest.currentScreen());
        PearlTree place = PrivateTreeTest.publishInto(again, tree -> "Club".equals(tree.getDisplayName()));
        SyncController moving = SyncManager.syncController;
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> !moving.pendingChanges.hasChanges() && moving.currentRequest == null);
        }
        assertTrue("in Club: " + AppHost.titles(place), AppHost.titles(place).contains("Inner"));
        assertTrue("in Club on the gateway", AppHost.titlesOnGateway(place.getId()).contains("Inner"));
        assertFalse("out of Reading on the gateway", AppHost.titlesOnGateway(shownReading.getId()).contains("Inner"));
        assertEquals("Club's tree", club.getId(), place.getId());

        // Inner keeps Club's team once the gateway has answered, and after a new start: its space menu ticks Club
        // (before: Personal space), and the app holds it under the team's association, Club's (before: her account's).
        assertEquals("the team's association", club.getId(), PrivateTreeTest.open(again, "Inner").getOwnerId());
        assertEquals(Arrays.asList("Club"), SpaceMenuTest.tickedSpaces(again));
        PrivateTreeTest.close(again);
        GLActivity third = PrivateTreeTest.start("Inner");
        SessionManager.instance.currentUser.premiumLevel = new PremiumLevel(20);
        assertEquals(Arrays.asList("Club"), SpaceMenuTest.tickedSpaces(third));
        assertEquals("the team's association", club.getId(), SessionManager.instance.eventBus.getCurrentPage().getOwnerId());
    }

    /** erin's new tree Club in her root, which ann joins (ann asks, erin confirms): a team's tree, and erin has spaces. */
    static PearlTree clubJoinedByAnn(PearlTree root) throws Exception {
        PrivateTreeTest.subTree(root, "Club");
        // ann asks once the sync's answer has given Club its id.
        AppHost.waitFor(() -> SyncManager.syncController.currentRequest == null);
        PearlTree club = null;
        for (Object node : root.getRootNode().children) {
            club = "Club".equals(((TreeNode) node).getDisplayName()) ? ((PositionedItem) node).getTree() : club;
        }
        UserAmf ann = (UserAmf) AppHost.call("createAccount", "ann", "secret1", "ann@example.org", null, 1, null);
        AppHost.call("createTeamRequest", (int) club.getId().value, 1, null);
        AppHost.call("login", "erin", PasswordUtils.encode("secret1"));
        AppHost.call("confirmTeamRequest", ann.userId);
        SessionManager.instance.setCurrentUser(null);
        UserCache.instance.entries.clear();
        return club;
    }

    /** The shown tree's edit star, its "Move to another space", and the space menu's entry of that title. */
    static void chooseSpace(GLActivity gl, String title) throws InterruptedException {
        // The star offers the space menu to a user with spaces (his space info, which the start loads).
        AppHost.waitFor(() -> SessionManager.instance.currentUser.hasSpaces());
        PrivateTreeTest.synced();
        AppHost.tapHeader(gl, HButtonType.EDIT);
        EditTreeTest.pickCell(gl, AppHost.star(gl), NodeAction.CHANGE_SPACE);
        ListMenuFragment menu = AppHost.fragment(gl, "ChangeSpaceFragment");
        AppHost.endAnimations(gl);
        ListView spaces = menu.getView().findViewById(R.id.selector_list_view);
        int row = row(spaces, title);
        spaces.performItemClick(spaces.getChildAt(row), row, row);
        AppHost.waitFor(() -> true);
        AppHost.endAnimations(gl);
    }

    /** The position of the space menu's entry of that title. */
    static int row(ListView spaces, String title) {
        int row = -1;
        for (int i = 0; i < spaces.getCount(); i++) {
            row = spaces.getItemAtPosition(i) instanceof ListEntry && ((ListEntry) spaces.getItemAtPosition(i)).title.equals(title) ? i : row;
        }
        assertTrue(title + " in the space menu", row >= 0);
        return row;
    }
}
