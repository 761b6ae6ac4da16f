package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.SessionManager;
import app.geometry.Point2;
import app.state.UserCache;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.TreeNode;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** From the launch, a page of a user's own tree dragged on the main screen onto the sub-tree beside it. */
public class DragAndDropTest extends MainScreenTestBase {
    private GLActivity gl;
    private PearlTree root;

    @Before
    public void start() throws Exception {
        // dana's root tree holds two pages and the sub-tree Reading, made through the app's calls; then the app
        // starts anew on her stored session: the launch, the automatic login, the main screen.
        AppHost.signUpWithTwoPagesAndASubTree("dana");
        SessionManager.instance.setCurrentUser(null);
        UserCache.instance.entries.clear();
        gl = AppHost.launchToMainScreen();
        root = AppHost.page(tree -> tree != null && tree.getRootNode().children.size() == 3);
        AppHost.waitFor(() -> item(0).getRenderer() != null && item(2).getRenderer() != null
                && SessionManager.instance.mediaManager.actionQueue.currentAction == null);
        AppHost.settleGraph();
    }

    private static List<String> titlesOnGateway(PearlTree tree) {
        try {
            return AppHost.titlesOnGateway(tree.getHitCount());
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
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
        // The scheduler's sync loads the sub-tree first, then sends both trees.
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> titlesOnGateway(reading.getTree()).size() == 2 && titlesOnGateway(root).size() == 3);
        }
        assertEquals(Arrays.asList("Reading", "http://example.org/first"),
                titlesOnGateway(reading.getTree()));
        assertEquals(Arrays.asList("dana", "http://example.org/second", "Reading"),
                titlesOnGateway(root));
    }
}
