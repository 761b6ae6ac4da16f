package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.core.SessionManager;
import app.hbutton.HButtonType;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.util.PasswordUtils;
import app.velnolix.VelnoLixFragment;
import com.lansano.api.amf.note.NoteAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A team member writes in the team's discussion: on the team's tree, the header's share star
 * holds the team's branch, whose discussion opens the team's messages; one typed and sent is
 * listed and held by the gateway as the team's.
 */
public class TeamDiscussionTest extends MainScreenTestBase {
    /**
     * Ben asked to join Ann's tree and she let him in: her tree is the team's. Ben, started, on it
     * opens the share star's team branch and its cell labelled item; the team's tree.
     */
    static PearlTree teamBranch(int item) throws Exception {
        UserAmf ann = (UserAmf) AppHost.call("createAccount", "ann", "secret1", "ann@example.org", null, 1, null);
        UserAmf ben = (UserAmf) AppHost.call("createAccount", "ben", "secret1", "ben@example.org", null, 1, null);
        AppHost.call("createTeamRequest", ann.userWorldId, 1, null);
        AppHost.call("login", "ann", PasswordUtils.encode("secret1"));
        AppHost.call("confirmTeamRequest", ben.userId);

        GLActivity gl = AppHost.mainScreenOf("ben");
        NodeId team = new NodeId((long) ann.userWorldId);
        SessionManager.instance.eventBus.navigateTo(team, team, null, null);
        PearlTree tree = AppHost.page(page -> page.getId().equals(team));
        AppHost.tapHeader(gl, HButtonType.SHARE);
        List<String> labels = new ArrayList<>();
        AppHost.pick(gl, AppHost.star(gl), R.string.node_group_manage_team, labels);
        AppHost.pick(gl, AppHost.star(gl), item, labels);
        return tree;
    }

    @Test
    public void aMemberWritesInTheTeamDiscussionFromTheTeamsStar() throws Exception {
        PearlTree tree = teamBranch(R.string.node_action_action_menu_item_14);
        GLActivity gl = (GLActivity) SessionManager.instance.currentActivity;
        AppHost.waitFor(() -> gl.findViewById(R.id.notes_panel_2) != null
                && gl.findViewById(R.id.notes_panel_2).getVisibility() == View.GONE);

        ((EditText) gl.findViewById(R.id.notes_note_input)).setText("hello team");
        gl.findViewById(R.id.notes_button).performClick();
        ListView list = gl.findViewById(R.id.notes_note_list);
        AppHost.waitFor(() -> list.getCount() > 0 && ((app.actions.NoteListItem) list.getItemAtPosition(0)).note.noteType != 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("hello team", ((TextView) row.findViewById(R.id.list_row_title)).getText().toString());
        List<?> held = (List<?>) ((List<?>) AppHost.call("getPaginatedTeamDiscussion", tree.getRootNode().modifiedAt, null, null, true)).get(0);
        assertEquals(1, held.size());
        assertEquals("hello team", ((NoteAmf) held.get(0)).title);
    }
}
