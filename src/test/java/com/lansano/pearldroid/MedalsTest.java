package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import app.core.SessionManager;
import app.medal.MedalType;
import app.util.PasswordUtils;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The medals of My Activity's header, touched where a large screen draws them: the friends medal
 * lists the user's friends, the teams medal the teams he is in (My teams).
 */
@Config(qualifiers = "xlarge-land")
public class MedalsTest extends MainScreenTestBase {
    @Test
    public void myActivitysMedalsOpenTheFriendsAndTheTeams() throws Exception {
        // Ann and Ben are connected (each asked the other), and Ben asked to join Ann's tree and she let him in.
        UserAmf ann = (UserAmf) AppHost.call("createAccount", "ann", "secret1", "ann@example.org", null, 1, null);
        UserAmf ben = (UserAmf) AppHost.call("createAccount", "ben", "secret1", "ben@example.org", null, 1, null);
        AppHost.call("requestConnectionOnUserRoot", ben.userId, ann.userId);
        AppHost.call("createTeamRequest", ann.userWorldId, 1, null);
        AppHost.call("login", "ann", PasswordUtils.encode("secret1"));
        AppHost.call("requestConnectionOnUserRoot", ann.userId, ben.userId);
        AppHost.call("confirmTeamRequest", ben.userId);
        GLActivity gl = AppHost.mainScreenOf("ben");
        AppHost.tapShown(gl, R.id.xMyActivityButton);
        AppHost.page(page -> SessionManager.instance.eventBus.description.isMyActivity());

        AppHost.tapMedal(gl, MedalType.MYNETWORK_FRIENDS);
        AppHost.waitFor(() -> gl.findViewById(R.id.connections_list) != null
                && ((ListView) gl.findViewById(R.id.connections_list)).getCount() > 1);
        ListView friends = gl.findViewById(R.id.connections_list);
        assertEquals(2, friends.getCount());
        assertEquals("ann", ((UserAmf) friends.getItemAtPosition(friends.getHeaderViewsCount())).login);

        gl.onBackPressed();
        AppHost.waitFor(() -> SessionManager.instance.executor.getCurrentFragmentState() == null);
        AppHost.tapMedal(gl, MedalType.MYNETWORK_TEAMS);
        AppHost.waitFor(() -> gl.findViewById(R.id.association_select_list) != null
                && ((ListView) gl.findViewById(R.id.association_select_list)).getChildCount() > 0);
        ListView teams = gl.findViewById(R.id.association_select_list);
        assertEquals(1, teams.getCount());
        assertEquals("ann", ((TextView) teams.getChildAt(0).findViewById(R.id.pearl_infos)).getText().toString());
    }
}
