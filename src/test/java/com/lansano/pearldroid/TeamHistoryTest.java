package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import app.action.NodeAction;
import app.action.NodeActionHandler;
import app.core.SessionManager;
import app.tree.PearlTree;
import app.tree.TreeNode;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page deleted from a team's tree shows in the team's history, and its recover puts it back. */
@RunWith(RobolectricTestRunner.class)
public class TeamHistoryTest extends AnnAndBenTestBase {
    @Test
    public void aDeletedPageIsRecoveredFromTheTeamHistory() throws Exception {
        // ann lets ben into her team: her root tree is the team's.
        GLActivity gl = AppHost.mainScreenOf("ann");
        AppHost.call("confirmTeamRequest", annAndBen[1].userId);
        PearlTree team = SessionManager.instance.eventBus.getCurrentPage();
        TreeNode page = team.getRootNode().children.get(0);
        AppHost.waitFor(() -> page.getRenderer() != null);
        AppHost.synchronize();
        new NodeActionHandler(NodeAction.DELETE, page, (NodeAction) null).performAction(gl);
        AppHost.waitFor(() -> !team.getRootNode().children.contains(page));
        AppHost.synchronize();
        assertEquals(Arrays.asList("ann"), AppHost.titlesOnGateway(team.getHitCount()));

        // The team's history, as the star's MANAGE_TEAM branch runs it, lists the deletion with its recover button.
        new NodeActionHandler(NodeAction.TEAM_HISTORY, team.getRootNode(), (NodeAction) null).performAction(gl);
        AppHost.waitFor(() -> gl.findViewById(R.id.team_history_list_view) != null
                && ((ListView) gl.findViewById(R.id.team_history_list_view)).getAdapter() != null);
        ListView history = gl.findViewById(R.id.team_history_list_view);
        assertEquals(1, history.getAdapter().getCount());
        assertTrue(history.getAdapter().getView(0, null, history).findViewById(R.id.list_row_accept_button).performClick());
        AppHost.waitFor(() -> gl.findViewById(R.id.team_history_recover_action_button) != null);
        gl.findViewById(R.id.team_history_recover_action_button).performClick();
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
