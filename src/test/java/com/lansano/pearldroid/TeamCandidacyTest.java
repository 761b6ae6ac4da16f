package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import app.core.SessionManager;
import app.hbutton.HButtonType;
import app.navigation2.Navigator;
import app.tree.NodeId;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * A team candidacy sent from the screens: on another user's tree, the header's place-team opens
 * the candidacy popup, whose button opens the tree picker; the tree picked, the tree's owner finds
 * the candidacy in My Activity. On a large screen, whose header shows place-team (a phone's does not).
 */
@Config(qualifiers = "xlarge-land")
public class TeamCandidacyTest extends MainScreenTestBase {
    @Test
    public void aCandidacyPickedOnAnotherUsersTreeReachesHerMyActivity() throws Exception {
        UserAmf ann = (UserAmf) AppHost.call("createAccount", "ann", "secret1", "ann@example.org", null, 1, null);
        GLActivity gl = mainScreen("ben");
        Navigator navigation = SessionManager.instance.eventBus;
        NodeId annsTree = new NodeId(ann.userWorldId);
        navigation.navigateTo(annsTree, annsTree, null, null);
        AppHost.page(tree -> "ann".equals(tree.getDisplayName()));

        // Place-team warns first; its button opens the candidacy popup, whose button opens the picker of Ben's trees.
        AppHost.tapHeader(gl, HButtonType.PLACE_TEAM);
        AppHost.waitFor(() -> gl.findViewById(R.id.primary_button) != null);
        gl.findViewById(R.id.primary_button).performClick();
        AppHost.waitFor(() -> gl.findViewById(R.id.candidate_button_ids) != null);
        gl.findViewById(R.id.candidate_button_ids).performClick();
        // A large screen's picker lists Ben's trees as rows: his root's row, the first, picked.
        AppHost.waitFor(() -> gl.findViewById(R.id.tree_elements_linear_layout) != null
                && ((ViewGroup) gl.findViewById(R.id.tree_elements_linear_layout)).getChildCount() > 0);
        ((ViewGroup) gl.findViewById(R.id.tree_elements_linear_layout)).getChildAt(0).performClick();
        AppHost.waitFor(() -> "TeamRequestSent".equals(SessionManager.instance.executor.getCurrentFragmentState().controller.tag));
        AppHost.settleGraph();
        gl.finish();
        AppHost.signOut();

        // Ann's My Activity shows Ben's candidacy.
        GLActivity annsScreen = AppHost.mainScreenOf("ann");
        Navigator annsNavigation = SessionManager.instance.eventBus;
        annsScreen.findViewById(R.id.xMyActivityButton).performClick();
        AppHost.page(page -> annsNavigation.description.isMyActivity() && !page.getRootNode().children.isEmpty());
        assertEquals(List.of("ben asks to join ann"), AppHost.titles(annsNavigation.getCurrentPage()));
    }
}
