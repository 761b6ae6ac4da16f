package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;


import app.core.SessionManager;
import app.hbutton.HButtonType;
import app.medal.MedalData;
import app.medal.MedalType;
import app.tree.PearlTree;
import app.velnolix.VelnoLixController;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.velnolix.nodeaction.NodeActionModel;
import tree.DiscoverNode;

import java.util.Map;

import org.junit.Test;

/**
 * The tree header's buttons as a user meets them: on her own tree (TreeHeaderTest's) and on
 * another user's, opened from her My Interests. A class of its own, as the star it opens stays with
 * the session that the other header tests start anew.
 */
public class TreeHeaderButtonsTest extends MainScreenTestBase {
    @Test
    public void theHeaderEditsOnesOwnTreeAndCommentsOnAnotherUsers() throws Exception {
        // Ben has a page: his tree is among ann's interests.
        UserAmf ben = (UserAmf) AppHost.call("createAccount", "ben", "secret2", "ben@example.org", null, 1, null);
        AppHost.call("createPearl", null, "http://example.org/bens", ben.userWorldId, null);
        GLActivity gl = TreeHeaderTest.startOnAnnsTree();
        // On her own tree, her account's root, the header's EDIT_ROOT opens the edit star on its root.
        PearlTree annsTree = SessionManager.instance.eventBus.getCurrentPage();
        AppHost.tapHeader(gl, HButtonType.EDIT_ROOT);
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() != null);
        NodeActionModel star = (NodeActionModel) ((VelnoLixController) SessionManager.instance.executor.getCurrentFragmentState().controller).starModel;
        assertEquals(annsTree.getRootNode(), star.node);
        gl.onBackPressed();
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null);

        // Ben's tree, touched in her My Interests: its header offers his private messages (the
        // gateway lets her write to him), and its COMMENT opens the comments screen.
        AppHost.tapShown(gl, R.id.xMyInterestsButton);
        PearlTree interests = AppHost.page(page -> page instanceof DiscoverNode);
        AppHost.waitFor(() -> !interests.getRootNode().children.isEmpty()
                && SessionManager.instance.mediaManager.drawn(interests.getRootNode().children.get(0)) != null);
        AppHost.settleGraph();
        AppHost.tapSurface(gl, AppHost.onScreen(interests.getRootNode().children.get(0)));
        AppHost.page(page -> page != null && page.isLoaded() && "ben".equals(page.getDisplayName()));
        AppHost.settleGraph();
        AppHost.waitFor(() -> SessionManager.instance.mediaManager.animator.hButtons.buttons.get(HButtonType.SEE_PRIVATE_MSG.ordinal()) != null);
        assertNotNull(SessionManager.instance.mediaManager.animator.hButtons.buttons.get(HButtonType.SEE_PRIVATE_MSG.ordinal()));
        // Its pearls medal counts his page, as the gateway counts it.
        MedalData pearls = (MedalData) ((Map) SessionManager.instance.mediaManager.animator.medals.model.cache).get(MedalType.PEARLS.ordinal());
        assertEquals(gl.getResources().getQuantityString(R.plurals.team_candidacy_count_2, 1, "1"), pearls.text.getPrimary());
        AppHost.tapHeader(gl, HButtonType.COMMENT);
        AppHost.waitFor(() -> gl.findViewById(R.id.notes_note_input) != null);
        assertNotNull(gl.findViewById(R.id.notes_note_input));
    }
}
