package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.action.NodeAction;
import app.core.SessionManager;
import app.tree.PearlTree;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import premium.PremiumLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * With a team (erin's tree Club, which ann joined), Reading moved into Club by its edit star's move screen while the app's
 * copy of Club predates the join (the screen offers Club's row, each step a finger's tap): in Club on the gateway, and
 * after a new start its space menu ticks Club, the team the gateway counts it in. Then, Club opened in that session,
 * Garden moved the same way: the screen still offers Club, and Garden is in Club in the app and on the gateway.
 */
public class TeamTreePickerMoveTest extends MainScreenTestBase {
    @Test
    public void aTreeMovedIntoATeamsTreeByThePickerKeepsItsTeamAfterANewStart() throws Exception {
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        UserAmf erin = AppHost.signUpWithTwoPagesAndASubTree("erin");
        PrivateTreeTest.subTree(SessionManager.instance.currentUser.getUserWorld().tree, "Garden");
        PearlTree club = TeamSpaceMoveTest.clubJoinedByAnn(SessionManager.instance.currentUser.getUserWorld().tree);
        GLActivity gl = AppHost.mainScreenOf(erin.login);
        PrivateTreeTest.open(gl, "Reading");
        TreeMovePickerTest.toTree(gl, NodeAction.MOVE, "Move the tree", "Club");
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null);
        PrivateTreeTest.synced();
        assertTrue("in Club on the gateway", AppHost.titlesOnGateway(club.getId()).contains("Reading"));

        // After a new start, Reading, opened in Club, ticks Club (before: Personal space, its team null).
        PrivateTreeTest.close(gl);
        GLActivity again = PrivateTreeTest.start("erin");
        SessionManager.instance.currentUser.premiumLevel = new PremiumLevel(20);
        PearlTree shownClub = PrivateTreeTest.open(again, "Club");
        PrivateTreeTest.open(again, "Reading");
        assertEquals(List.of("Club"), SpaceMenuTest.tickedSpaces(again));

        // Club opened (its team known): Garden's move screen offers Club (before: not, every tree counting as one
        // holding a private tree), and moves it there.
        AppHost.finger(again.findViewById(R.id.navigation_home_button));
        AppHost.page(page -> "erin".equals(page.getDisplayName()));
        PrivateTreeTest.synced();
        PrivateTreeTest.open(again, "Garden");
        TreeMovePickerTest.toTree(again, NodeAction.MOVE, "Move the tree", "Club");
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null);
        PrivateTreeTest.synced();
        assertTrue("Garden in Club: " + AppHost.titles(shownClub), AppHost.titles(shownClub).contains("Garden"));
        assertTrue("Garden in Club on the gateway", AppHost.titlesOnGateway(club.getId()).contains("Garden"));
        assertEquals("no thread failed", List.of(), uncaught);
    }
}
