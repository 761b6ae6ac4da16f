package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import app.action.NodeAction;
import app.core.SessionManager;
import app.hbutton.HButtonType;
import app.menu2.MenuCommand;
import app.tree.PearlTree;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.List;

import org.junit.Test;

/**
 * A team's tree (erin's tree Club, which ann joined) leaves its owner's other trees hers: on her next start, with Club
 * opened, she deletes another of her trees from its edit star, in the app and on the gateway. A class of its own, as
 * TeamSpaceMoveTest's is one launch.
 */
public class TeamOwnersTreesTest extends MainScreenTestBase {
    @Test
    public void afterOneOfHerTreesJoinsATeamTheOwnerStillDeletesAnotherTreeFromItsStar() throws Exception {
        UserAmf erin = AppHost.signUpWithTwoPagesAndASubTree("erin");
        PearlTree root = SessionManager.instance.currentUser.getUserWorld().tree;
        TeamSpaceMoveTest.clubJoinedByAnn(root);
        GLActivity gl = AppHost.mainScreenOf(erin.login);
        // Club opened (its load brings its team), then her root again.
        PrivateTreeTest.open(gl, "Club");
        gl.findViewById(R.id.navigation_home_button).performClick();
        AppHost.page(tree -> "erin".equals(tree.getDisplayName()));

        // Reading's edit star still offers Delete, which deletes it: out of her root in the app and on the gateway.
        PrivateTreeTest.open(gl, "Reading");
        AppHost.tapHeader(gl, HButtonType.EDIT);
        EditTreeTest.pickCell(gl, AppHost.star(gl), MenuCommand.DELETE);
        EditTreeTest.pickCell(gl, AppHost.star(gl), NodeAction.DELETE);
        PearlTree shown = AppHost.page(tree -> "erin".equals(tree.getDisplayName()) && !AppHost.titles(tree).contains("Reading"));
        AppHost.waitFor(() -> {
            try {
                return !AppHost.titlesOnGateway(root.getId()).contains("Reading");
            } catch (InterruptedException e) {
                return false;
            }
        });
        assertEquals(List.of("http://example.org/first", "http://example.org/second", "Club"), AppHost.titles(shown));
        assertEquals(List.of("erin", "http://example.org/first", "http://example.org/second", "Club"), AppHost.titlesOnGateway(root.getId()));
    }
}
