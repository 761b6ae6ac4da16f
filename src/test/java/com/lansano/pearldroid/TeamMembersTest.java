package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.core.SessionManager;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A team member opens the team's members list from the team branch of the share star on the
 * team's tree (as TeamDiscussionTest opens the discussion): each row reads its member's role. A
 * class of its own, as the app reopens the tree last shown on the member's next start.
 */
public class TeamMembersTest extends MainScreenTestBase {
    @Test
    public void aMemberReadsTheTeamsMembersFromTheTeamsStar() throws Exception {
        TeamDiscussionTest.teamBranch(R.string.node_action_action_menu_item_10);
        GLActivity gl = (GLActivity) SessionManager.instance.currentActivity;
        AppHost.waitFor(() -> gl.findViewById(R.id.member_list_list_view) != null
                && ((ListView) gl.findViewById(R.id.member_list_list_view)).getCount() == 2);
        ListView list = gl.findViewById(R.id.member_list_list_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.member_list_name_view)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.member_list_role_view)).getText()
                    + (row.findViewById(R.id.member_list_pending_view).getVisibility() == View.VISIBLE ? " (invited)" : ""));
        }
        assertEquals(List.of("ann: Owner", "ben: Member"), rows);
    }
}
