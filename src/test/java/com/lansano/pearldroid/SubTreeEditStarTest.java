/*
 * Drives a user's main screen into a sub-tree and then into its edit star. The graph is left idle
 * before each tap, and the EDIT header button is waited for before it is tapped. The test ends by
 * reading the open screen's controller to check which node the star acts on.
 */
package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import app.core.SessionManager;
import app.hbutton.HButtonType;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.TreeNode;
import app.velnolix.VelnoLixController;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.velnolix.nodeaction.NodeActionModel;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A sub-tree opened from the main screen: its header's EDIT opens the edit star on the sub-tree's root. */
public class SubTreeEditStarTest extends MainScreenTestBase {
    @Test
    public void theHeaderOfAnOpenedSubTreeOpensItsEditStar() throws Exception {
        UserAmf dora = AppHost.signUpWithTwoPagesAndASubTree("dora");
        PearlTree root = AppHost.newSession(dora);
        GLActivity gl = Robolectric.buildActivity(GLActivity.class).setup().get();
        // Index 2 is the sub-tree among the root's three children; its PositionedItem gives the
        // tree that the tap should make the current page.
        TreeNode subNode = root.getRootNode().children.get(2);
        PearlTree reading = ((PositionedItem) subNode).getTree();
        // Waits until the animator exists and no action is running, so the tap lands on a settled
        // graph.
        AppHost.waitFor(() -> SessionManager.instance.mediaManager.animator != null && SessionManager.instance.mediaManager.actionQueue.currentAction == null);
        AppHost.tapNode(subNode);
        AppHost.waitFor(() -> SessionManager.instance.eventBus.getCurrentPage() == reading && SessionManager.instance.mediaManager.actionQueue.currentAction == null);
        // Header buttons are keyed by type ordinal; EDIT shows up only once the opened tree's
        // header is built.
        AppHost.waitFor(() -> SessionManager.instance.mediaManager.animator.hButtons.buttons.get(HButtonType.EDIT.ordinal()) != null);
        AppHost.tapHeader(gl, HButtonType.EDIT);
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() != null);
        assertEquals("VelnoLixFragment", TreeHeaderTest.currentScreen());
        // The star model is reached through the current fragment's VelnoLixController; its node
        // should be the sub-tree's own root.
        NodeActionModel star = (NodeActionModel) ((VelnoLixController) SessionManager.instance.executor.getCurrentFragmentState().controller).starModel;
        assertEquals(reading.getRootNode(), star.node);
    }
}
