package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.SessionManager;
import app.geometry.Point2;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.TreeNode;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** A page of a user's own tree dragged on the main screen onto the sub-tree beside it. */
public class DragAndDropTest extends MainScreenTestBase {
    private GLActivity gl;
    private PearlTree root;

    @Before
    public void start() throws Exception {
        root = AppHost.newSession(AppHost.signUpWithTwoPagesAndASubTree("dana"));
        gl = Robolectric.buildActivity(GLActivity.class).setup().get();
        AppHost.waitFor(() -> item(0).getRenderer() != null && item(2).getRenderer() != null
                && SessionManager.instance.mediaManager.actionQueue.currentAction == null);
    }

    private TreeNode item(int index) {
        return root.getRootNode().children.get(index);
    }

    @Test
    public void aPageDraggedOntoTheSubTreeMovesIntoIt() throws Exception {
        TreeNode first = item(0);
        PositionedItem reading = (PositionedItem) item(2);
        // A long press on the page, then the finger moves onto the sub-tree's upper half (its lower half is in the deck's band) and lifts.
        Point2 target = AppHost.onScreen(reading);
        AppHost.drag(gl.surfaceView, AppHost.onScreen(first), new Point2(target.x, target.y - SessionManager.instance.mediaManager.layout.defaultPearlHeight() * 0.4F));
        AppHost.waitFor(() -> !root.getRootNode().children.contains(first));
        assertTrue(reading.getTree().getRootNode().children.contains(first));
        assertEquals(1, reading.getTree().getRootNode().children.size());
        // The sync loads the sub-tree first, then sends both trees.
        AppHost.synchronize();
        AppHost.waitFor(() -> reading.getTree().isChildrenLoaded());
        AppHost.synchronize();
        assertEquals(Arrays.asList("Reading", "http://example.org/first"),
                AppHost.titlesOnGateway(reading.getTree().getHitCount()));
        assertEquals(Arrays.asList("dana", "http://example.org/second", "Reading"),
                AppHost.titlesOnGateway(root.getHitCount()));
    }
}
