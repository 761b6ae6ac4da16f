package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.callbacks.MultiCallback;
import app.core.SessionManager;
import app.editor.NodeAction;
import app.editor.NodeInfoController;
import app.editor.NodeItem;
import app.hbutton.HButtonType;
import app.navigation2.Navigator;
import app.result.RequestCallback;
import app.result.RequestState;
import app.result.ResultCode;
import app.result.TeamRequestManager;
import app.tree.DecisionNode;
import app.tree.NodeId;
import com.google.android.gms.internal.play_billing.C_2;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import controller.fragment.ControlledFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A candidacy to a user's team reaches her as a decision in My Activity, which opens on its
 * decision; accepted, its sender is among the team's members that the header's members list
 * shows; a refused one is not.
 */
public class TeamDecisionTest extends MainScreenTestBase {


    private static String currentScreen() {
        ControlledFragment current = SessionManager.instance.executor.getCurrentFragmentState();
        return current == null ? null : current.controller.tag;
    }

    /** A candidacy to the team of tree, as TeamRequestManager sends it; its request. */
    private static RequestState candidacy(double tree) throws InterruptedException {
        RequestState[] sent = new RequestState[1];
        new TeamRequestManager().createTeamRequest(new NodeId((long) tree), new RequestCallback() {
            public void onSuccess(ResultCode code, RequestState state) { sent[0] = state; }
            public void onFailure(ResultCode code) { }
        });
        AppHost.waitFor(() -> sent[0] != null);
        return sent[0];
    }

    /** A decision on a request sent as the candidacy panel's buttons send it (TeamActionClickListener, MultiCallback kind 7). */
    private static void decide(String call, RequestState request) throws InterruptedException {
        ResultCode[] answered = new ResultCode[1];
        C_2.D(call, new MultiCallback(new TeamRequestManager().createTask(new RequestCallback() {
            public void onSuccess(ResultCode code, RequestState state) { answered[0] = code; }
            public void onFailure(ResultCode code) { answered[0] = code; }
        }), 7), false).e(request.ownerId);
        AppHost.waitFor(() -> answered[0] != null);
        assertEquals(ResultCode.RESULT_CODE_OK, answered[0]);
    }

    /** The names of the members list's rows. */
    private static List<String> members(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.member_list_name_view)).getText().toString());
        }
        return names;
    }

    @Test
    public void candidaciesAreDecidedAndTheMembersListShowsWhoJoinedAPendingOneOpensOnItsDecision() throws Exception {
        UserAmf alice = (UserAmf) AppHost.call("createAccount", "alice", "secret1", "alice@example.org", null, 1, null);
        AppHost.call("createAccount", "bob", "secret1", "bob@example.org", null, 1, null);
        RequestState bobs = candidacy(alice.userWorldId);
        AppHost.call("createAccount", "carol", "secret1", "carol@example.org", null, 1, null);
        RequestState carols = candidacy(alice.userWorldId);
        AppHost.call("createAccount", "dave", "secret1", "dave@example.org", null, 1, null);
        candidacy(alice.userWorldId);

        // Alice accepts Bob's and refuses Carol's: her team's members list (the header's) shows Alice and Bob.
        GLActivity gl = AppHost.mainScreenOf("alice");
        decide("confirmTeamRequest", bobs);
        decide("refuseTeamRequest", carols);
        Navigator navigation = SessionManager.instance.eventBus;
        AppHost.tap(HButtonType.TEAM_MANAGE);
        AppHost.waitFor(() -> gl.findViewById(R.id.member_list_list_view) != null
                && ((ListView) gl.findViewById(R.id.member_list_list_view)).getCount() > 0);
        assertEquals(List.of("alice", "bob"), members(gl.findViewById(R.id.member_list_list_view)));
        gl.onBackPressed();

        // My Activity shows Dave's candidacy as a decision; tapped, it opens on its decision: pending, Dave's.
        gl.findViewById(R.id.xMyActivityButton).performClick();
        AppHost.waitFor(() -> navigation.description.isMyActivity() && !navigation.navigating
                && navigation.getCurrentPage() != null && !navigation.getCurrentPage().getRootNode().children.isEmpty());
        DecisionNode decision = (DecisionNode) navigation.getCurrentPage().getRootNode().children.get(0);
        assertEquals("dave asks to join alice", decision.getDisplayName());
        AppHost.waitFor(() -> SessionManager.instance.mediaManager.actionQueue.currentAction == null);
        SessionManager.instance.mediaManager.presenter.onNodeTap(SessionManager.instance.mediaManager.lookup(decision));
        AppHost.waitFor(() -> "NodeInfoFragment".equals(currentScreen()));
        NodeInfoController panel = (NodeInfoController) SessionManager.instance.executor.getCurrentFragmentController();
        assertEquals(decision, panel.node);
        assertEquals(NodeAction.DECIDE, ((NodeItem) panel.pages.get(0)).action);
        assertEquals(1, decision.decisionInfo.decision);
        assertEquals("dave", decision.decisionInfo.user.login);
    }
}
