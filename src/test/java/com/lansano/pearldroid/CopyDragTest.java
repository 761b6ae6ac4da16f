/*
 * Runs one Robolectric test with native graphics, in which ben opens ann's tree by navigating to
 * its id and drags her first page from where the graph draws it onto the deck. The test waits for
 * the tree's items and an idle graph before dragging, then synchronizes and compares the dropzone
 * and ann's tree with what the gateway holds.
 */
package com.lansano.pearldroid;

import static com.lansano.pearldroid.AppHost.page;
import static com.lansano.pearldroid.AppHost.titles;
import static org.junit.Assert.assertEquals;

import app.core.SessionManager;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Another user's page, on her tree, dragged onto one's deck: a copy of it in one's dropzone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CopyDragTest extends AnnAndBenTestBase {
    @Test
    public void anotherUsersPageDraggedOntoTheDeckIsCopiedIntoTheDropzone() throws Exception {
        GLActivity gl = AppHost.mainScreenOf("ben");
        // ann's tree, as a link to it opens it.
        NodeId annsTree = new NodeId(annAndBen[0].userWorldId);
        SessionManager.instance.eventBus.navigateTo(annsTree, annsTree, null, null);
        PearlTree anns = page(tree -> "ann".equals(tree.getDisplayName()));
        // The tree can be shown before its items arrive; children.get(0) below would fail on an
        // empty list.
        AppHost.waitFor(() -> anns.getRootNode().children.size() > 0);
        TreeNode annsPage = anns.getRootNode().children.get(0);
        // onScreen needs the node drawn, and an empty action queue keeps the drag from landing
        // mid-animation.
        AppHost.waitFor(() -> annsPage.getRenderer() != null && SessionManager.instance.mediaManager.actionQueue.currentAction == null);
        AppHost.settleGraph();
        AppHost.drag(gl.surfaceView, AppHost.onScreen(annsPage), AppHost.onDeck());
        PearlTree dropzone = SessionManager.instance.currentUser.getSpaceTree().tree;
        AppHost.waitFor(() -> titles(dropzone).contains("http://example.org/ann"));
        // The sync sends the copy and gives it the gateway's id; ann keeps her page.
        AppHost.synchronize();
        TreeNode copy = dropzone.getRootNode().children.get(0);
        List<PearlAmf> onGateway = AppHost.itemsOnGateway(dropzone.getHitCount());
        // Index 1 is the entry the title check confirms is the copy.
        assertEquals("http://example.org/ann", onGateway.get(1).title);
        assertEquals(onGateway.get(1).id, copy.modifiedAt.value);
        // Ann's tree still holds her page, so the drag copied rather than moved it.
        assertEquals(List.of("ann", "http://example.org/ann"), AppHost.titlesOnGateway(annsTree));
    }
}
