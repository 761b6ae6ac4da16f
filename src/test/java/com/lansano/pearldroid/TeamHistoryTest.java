package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.action.NodeAction;
import app.callbacks.DeckView;
import app.core.SessionManager;
import app.geometry.Point2;
import app.hbutton.HButtonType;
import app.menu2.MenuCommand;
import app.navigation2.Navigator;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.tree.view.SyncManager;
import app.util.PasswordUtils;
import app.velnolix.VelnoLixFragment;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * A page added to a team's tree, then dropped onto the trash, shows in the team's history as added and as removed from
 * the team, the latest first, which a member reaches from the team's tree: the header's share star, its Team branch, then
 * Team history; the removal's recover puts the page back, which his view of the tree shows once his screens are closed;
 * an addition's Open goes to the team's tree, to the page added.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamHistoryTest extends AnnAndBenTestBase {
    @Test
    public void aDeletedPageIsRecoveredFromTheTeamHistory() throws Exception {
        // ann lets ben into her team: her root tree is the team's, where she then adds a page. On her main screen she
        // docks her other page on the deck, which shows the trash, and drops the added one onto the trash.
        AppHost.call("login", "ann", PasswordUtils.encode("secret1"));
        AppHost.call("confirmTeamRequest", annAndBen[1].userId);
        AppHost.call("createPearl", annAndBen[0], "http://example.org/ann2", annAndBen[0].userWorldId, null);
        GLActivity gl = AppHost.mainScreenOf("ann");
        PearlTree mine = SessionManager.instance.eventBus.getCurrentPage();
        AppHost.waitFor(() -> mine.getRootNode().children.size() == 2 && mine.getRootNode().children.get(1).getRenderer() != null);
        TreeNode docked = mine.getRootNode().children.get(0);
        TreeNode deleted = mine.getRootNode().children.get(1);
        DeckView deck = SessionManager.instance.mediaManager.view.deckView;
        AppHost.settleGraph();
        AppHost.drag(gl.surfaceView, AppHost.onScreen(docked), AppHost.onDeck());
        AppHost.waitFor(() -> !mine.getRootNode().children.contains(docked) && deck.showTrash);
        AppHost.settleGraph();
        Point2 trash = deck.trash.convertLocalToScreenCoordinates(Point2.zero());
        AppHost.drag(gl.surfaceView, AppHost.onScreen(deleted), new Point2(trash.x + 10, trash.y));
        AppHost.waitFor(() -> !mine.getRootNode().children.contains(deleted));
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> titlesOnGateway(mine.getHitCount()).size() == 1);
        }
        assertEquals(Arrays.asList("ann"), titlesOnGateway(mine.getHitCount()));

        // ben, her team's member, opens the team's tree.
        // Her app's sync, calls and graph's actions end first: their answers and her header read the session's user.
        AppHost.waitFor(() -> SyncManager.syncController.currentRequest == null);
        AppHost.settleGraph();
        AppHost.endCalls();
        gl.finish();
        AppHost.signOut();
        // She then adds another page, which stays.
        AppHost.call("login", "ann", PasswordUtils.encode("secret1"));
        AppHost.call("createPearl", annAndBen[0], "http://example.org/ann3", annAndBen[0].userWorldId, null);
        GLActivity bens = AppHost.mainScreenOf("ben");
        NodeId teamId = new NodeId((long) annAndBen[0].userWorldId);
        SessionManager.instance.eventBus.navigateTo(teamId, teamId, null, null);
        PearlTree team = AppHost.page(tree -> tree.getId().equals(teamId));

        // The team's history, from the header's share star: Team, then Team history, lists the
        // deletion with its recover button, then the additions with their open button.
        ListView history = openHistory(bens);
        assertEquals(Arrays.asList("ann added http://example.org/ann3 [Open]", "ann removed http://example.org/ann2 from the team [Restore]",
                "ann added http://example.org/ann2 [Open]", "ann added http://example.org/ann [Open]"), rows(history));
        assertTrue(button(history, 1).performClick());
        AppHost.waitFor(() -> bens.findViewById(R.id.team_history_recover_action_button) != null);
        assertEquals("Restore this item to the team?", message(bens));
        bens.findViewById(R.id.team_history_recover_action_button).performClick();
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> titlesOnGateway(team.getHitCount()).size() == 3);
        }
        assertEquals(Arrays.asList("ann", "http://example.org/ann3", "http://example.org/ann2"), titlesOnGateway(team.getHitCount()));
        AppHost.waitFor(() -> "This item is restored.".equals(message(bens)));
        assertEquals("This item is restored.", message(bens));
        // Back to the history, Open on the later page's addition row closes his screens and goes to the team's tree, to
        // that page; his view of the tree shows the page put back too.
        bens.onBackPressed();
        AppHost.waitFor(() -> "TeamHistory".equals(TreeHeaderTest.currentScreen()));
        history = bens.findViewById(R.id.team_history_list_view);
        NodeId later = team.getRootNode().children.get(0).modifiedAt;
        Navigator navigation = SessionManager.instance.eventBus;
        assertTrue(button(history, 0).performClick());
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null && !navigation.navigating && later.equals(navigation.navigationState.tertiaryNode));
        assertEquals(Arrays.asList(teamId, later), Arrays.asList(navigation.navigationState.secondaryNode, navigation.navigationState.tertiaryNode));
        assertEquals(team, navigation.getCurrentPage());
        // The navigation's focus is the page added, found in the loaded tree by its pearl id.
        assertTrue(team.getRootNode().children.contains(navigation.state.first));
        assertEquals(later, ((TreeNode) navigation.state.first).modifiedAt);
        List<String> shown = Arrays.asList("http://example.org/ann3", "http://example.org/ann2");
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> AppHost.titles(team).equals(shown));
        }
        assertEquals(shown, AppHost.titles(team));
    }

    @Test
    public void theTeamHistoryAskedWhileOfflineLoadsWhenTheUserComesBack() throws Exception {
        // ben, in ann's team, opens the team's history while the network is down: its first page fails.
        AppHost.call("login", "ann", PasswordUtils.encode("secret1"));
        AppHost.call("confirmTeamRequest", annAndBen[1].userId);
        ActivityController<GLActivity> main = AppHost.startMainScreenOf("ben");
        GLActivity bens = main.get();
        NodeId teamId = new NodeId((long) annAndBen[0].userWorldId);
        SessionManager.instance.eventBus.navigateTo(teamId, teamId, null, null);
        AppHost.page(tree -> tree.getId().equals(teamId));
        AppHost.tapHeader(bens, HButtonType.SHARE);
        VelnoLixFragment star = AppHost.star(bens);
        EditTreeTest.pickCell(bens, star, MenuCommand.MANAGE_TEAM);
        String gateway = SessionManager.instance.httpClient.getWebsiteUrl();
        AppHost.pointAt("http://127.0.0.1:1/");
        EditTreeTest.pickCell(bens, star, NodeAction.TEAM_HISTORY);
        AppHost.waitFor(() -> bens.findViewById(R.id.team_history_list_view) != null);
        AppHost.endCalls();
        // The network back, he leaves the app and comes back to it: the history is asked again and listed.
        AppHost.pointAt(gateway);
        main.pause().stop().restart().resume().postResume();
        ListView history = bens.findViewById(R.id.team_history_list_view);
        AppHost.waitFor(() -> history.getAdapter() != null);
        assertEquals(Arrays.asList("ann added http://example.org/ann [Open]"), rows(history));
        // Back to his own tree, where his next start opens; his app's sync and calls end first.
        bens.onBackPressed();
        NodeId own = new NodeId((long) annAndBen[1].userWorldId);
        SessionManager.instance.eventBus.navigateTo(own, own, null, null);
        AppHost.page(tree -> tree.getId().equals(own));
        AppHost.waitFor(() -> SyncManager.syncController.currentRequest == null);
        AppHost.settleGraph();
        AppHost.endCalls();
        bens.finish();
    }

    /** The team's history, from the header's share star: Team, then Team history. */
    private static ListView openHistory(GLActivity screen) throws InterruptedException {
        AppHost.tapHeader(screen, HButtonType.SHARE);
        VelnoLixFragment star = AppHost.star(screen);
        EditTreeTest.pickCell(screen, star, MenuCommand.MANAGE_TEAM);
        EditTreeTest.pickCell(screen, star, NodeAction.TEAM_HISTORY);
        AppHost.waitFor(() -> screen.findViewById(R.id.team_history_list_view) != null
                && ((ListView) screen.findViewById(R.id.team_history_list_view)).getAdapter() != null);
        return screen.findViewById(R.id.team_history_list_view);
    }

    /** Each row's text and its shown button's. */
    private static List<String> rows(ListView history) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < history.getAdapter().getCount(); i++) {
            View row = history.getAdapter().getView(i, null, history);
            rows.add(((TextView) row.findViewById(R.id.list_row_title_3)).getText() + " [" + ((TextView) button(history, i)).getText() + "]");
        }
        return rows;
    }

    /** The row's shown button. */
    private static View button(ListView history, int position) {
        View row = history.getAdapter().getView(position, null, history);
        return row.findViewById(R.id.list_row_accept_button).getVisibility() == View.VISIBLE
                ? row.findViewById(R.id.list_row_accept_button) : row.findViewById(R.id.list_row_deny_button);
    }

    /** The recover screen's message. */
    private static String message(GLActivity screen) {
        return ((TextView) screen.findViewById(R.id.team_history_recover_message_view)).getText().toString();
    }

    private static List<String> titlesOnGateway(NodeId tree) {
        try {
            return AppHost.titlesOnGateway(tree);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
