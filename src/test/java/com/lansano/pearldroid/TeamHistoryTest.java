package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import app.action.NodeAction;
import app.action.NodeActionHandler;
import app.core.SessionManager;
import app.hbutton.HButtonType;
import app.menu2.MenuCommand;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.tree.view.SyncManager;
import app.util.PasswordUtils;
import app.velnolix.VelnoLixFragment;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A page deleted from a team's tree shows in the team's history, which a member reaches from the
 * team's tree: the header's share star, its Team branch, then Team history; its recover puts the
 * page back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamHistoryTest extends AnnAndBenTestBase {
    @Test
    public void aDeletedPageIsRecoveredFromTheTeamHistory() throws Exception {
        // ann lets ben into her team: her root tree is the team's. She deletes her page there.
        AppHost.call("login", "ann", PasswordUtils.encode("secret1"));
        AppHost.call("confirmTeamRequest", annAndBen[1].userId);
        GLActivity gl = AppHost.mainScreenOf("ann");
        PearlTree mine = SessionManager.instance.eventBus.getCurrentPage();
        TreeNode page = mine.getRootNode().children.get(0);
        AppHost.waitFor(() -> page.getRenderer() != null);
        AppHost.synchronize();
        new NodeActionHandler(NodeAction.DELETE, page, (NodeAction) null).performAction(gl);
        AppHost.waitFor(() -> !mine.getRootNode().children.contains(page));
        AppHost.synchronize();
        assertEquals(Arrays.asList("ann"), AppHost.titlesOnGateway(mine.getHitCount()));

        // ben, her team's member, opens the team's tree.
        // Her app's sync and calls end first: their answers read the session's user.
        AppHost.waitFor(() -> SyncManager.syncController.currentRequest == null);
        AppHost.endCalls();
        gl.finish();
        AppHost.signOut();
        GLActivity bens = AppHost.mainScreenOf("ben");
        NodeId teamId = new NodeId((long) annAndBen[0].userWorldId);
        SessionManager.instance.eventBus.navigateTo(teamId, teamId, null, null);
        PearlTree team = AppHost.page(tree -> tree.getId().equals(teamId));

        // The team's history, from the header's share star: Team, then Team history, lists the
        // deletion with its recover button.
        AppHost.tapHeader(bens, HButtonType.SHARE);
        VelnoLixFragment star = AppHost.star(bens);
        EditTreeTest.pickCell(bens, star, MenuCommand.MANAGE_TEAM);
        EditTreeTest.pickCell(bens, star, NodeAction.TEAM_HISTORY);
        AppHost.waitFor(() -> bens.findViewById(R.id.team_history_list_view) != null
                && ((ListView) bens.findViewById(R.id.team_history_list_view)).getAdapter() != null);
        ListView history = bens.findViewById(R.id.team_history_list_view);
        assertEquals(1, history.getAdapter().getCount());
        assertTrue(history.getAdapter().getView(0, null, history).findViewById(R.id.list_row_accept_button).performClick());
        AppHost.waitFor(() -> bens.findViewById(R.id.team_history_recover_action_button) != null);
        bens.findViewById(R.id.team_history_recover_action_button).performClick();
        AppHost.waitFor(() -> {
            try {
                return AppHost.titlesOnGateway(team.getHitCount()).size() == 2;
            } catch (InterruptedException e) {
                return false;
            }
        });
        assertEquals(Arrays.asList("ann", "http://example.org/ann"), AppHost.titlesOnGateway(team.getHitCount()));
    }
}
