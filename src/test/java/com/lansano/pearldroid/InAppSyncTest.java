package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import amf.service.AmfBridge;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import app.core.SessionManager;
import app.geometry.Point2;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.TreeNode;
import app.tree.view.SyncManager;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The in-app sync on the main screen (SyncController, its scheduler and graphical pass) against the
 * gateway stand-in, with another device's edits made on the gateway.
 */
public class InAppSyncTest extends MainScreenTestBase {
    /** The titles of the tree's items in the app's model. */
    private static List<String> titlesInApp(PearlTree tree) {
        List<String> titles = new ArrayList<>();
        for (Object child : tree.getRootNode().children) {
            titles.add(((TreeNode) child).getDisplayName());
        }
        return titles;
    }

    @Test
    public void theSchedulerAloneSendsADragIntoASubTreeAndBringsAnotherDevicesEdit() throws Exception {
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        AppHost.signUpWithTwoPagesAndASubTree("dora");
        SessionManager.instance.setCurrentUser(null);
        GLActivity gl = AppHost.mainScreenOf("dora");
        PearlTree root = SessionManager.instance.currentUser.getUserWorld().tree;
        List<TreeNode> items = root.getRootNode().children;
        AppHost.waitFor(() -> items.size() == 3 && items.get(0).getRenderer() != null && items.get(2).getRenderer() != null
                && SessionManager.instance.mediaManager.actionQueue.currentAction == null);
        TreeNode first = items.get(0), second = items.get(1);
        PositionedItem reading = (PositionedItem) items.get(2);
        NodeId rootId = root.getHitCount(), readingId = reading.getTree().getHitCount();
        assertFalse("the sub-tree's items are not loaded yet", reading.getTree().isChildrenLoaded());

        // The user drags the first page onto the sub-tree.
        Point2 target = AppHost.onScreen(reading);
        AppHost.drag(gl.surfaceView, AppHost.onScreen(first),
                new Point2(target.x, target.y - SessionManager.instance.mediaManager.layout.defaultPearlHeight() * 0.4F));
        // Only the scheduler sends it, once the sub-tree is loaded. Meanwhile another device renames
        // the sub-tree, as the app's title screen does: the app shows the name and its sync keeps it.
        AppHost.waitFor(() -> reading.getTree().isChildrenLoaded());
        AppHost.call("setTreeTitleWithCheck", AmfBridge.toUserAmf(SessionManager.instance.currentUser), readingId.value, "Books");
        List<String> rootNow = List.of("dora", "http://example.org/second", "Books"), readingNow = List.of("Books", "http://example.org/first");
        for (int i = 0; i < 5 && !(rootNow.equals(titles(rootId)) && readingNow.equals(titles(readingId))); i++) {
            AppHost.waitFor(() -> rootNow.equals(titles(rootId)) && readingNow.equals(titles(readingId)));
        }
        assertEquals(rootNow, titles(rootId));
        assertEquals(readingNow, titles(readingId));
        for (int i = 0; i < 3 && !titlesInApp(root).contains("Books"); i++) {
            AppHost.waitFor(() -> titlesInApp(root).contains("Books"));
        }
        assertEquals(List.of("http://example.org/second", "Books"), titlesInApp(root));

        // A long press on a page opens its panel over the graph. Meanwhile another device adds a
        // page: the sync's answer waits for the panel to close, and the scheduler with it.
        AppHost.settleGraph();
        Point2 at = AppHost.onScreen(second);
        AppHost.drag(gl.surfaceView, at, new Point2(at.x + 2, at.y + 2));
        AppHost.waitFor(() -> SessionManager.instance.executor.hasActiveController());
        assertTrue("the page's panel is open", SessionManager.instance.executor.hasActiveController());
        // Beside the page the panel shows the sub-tree's page (on both sides): its grid holds a thumbnail of the page the
        // sub-tree holds, which the graph doesn't draw.
        AppHost.waitFor(() -> List.of(1, 1).equals(gridCells(gl.getWindow().getDecorView(), new ArrayList<>())));
        assertEquals(List.of(1, 1), gridCells(gl.getWindow().getDecorView(), new ArrayList<>()));
        assertNull("not drawn", SessionManager.instance.mediaManager.drawn(reading.getTree().getRootNode().children.get(0)));
        AppHost.call("createPearl", AmfBridge.toUserAmf(SessionManager.instance.currentUser), "http://example.org/tablet", rootId.value, null);
        AppHost.waitFor(() -> SyncManager.syncController.tracker.hasPendingWork());
        // Back closes the panel: the page comes in.
        gl.onBackPressed();
        for (int i = 0; i < 5 && !titlesInApp(root).contains("http://example.org/tablet"); i++) {
            AppHost.waitFor(() -> titlesInApp(root).contains("http://example.org/tablet"));
        }
        assertEquals(List.of("http://example.org/second", "Books", "http://example.org/tablet"), titlesInApp(root));

        // More than a minute later the second page is dragged onto the sub-tree, loaded now and not
        // on screen: the screen's memory release, which lets such trees go, keeps it until the
        // scheduler has sent it, with the sub-tree under the other device's name.
        for (int i = 0; i < 7; i++) {
            AppHost.waitFor(() -> false);
        }
        AppHost.settleGraph();
        target = AppHost.onScreen(reading);
        AppHost.drag(gl.surfaceView, AppHost.onScreen(second),
                new Point2(target.x, target.y - SessionManager.instance.mediaManager.layout.defaultPearlHeight() * 0.4F));
        List<String> readingLast = List.of("Books", "http://example.org/second", "http://example.org/first");
        for (int i = 0; i < 5 && !readingLast.equals(titles(readingId)); i++) {
            AppHost.waitFor(() -> readingLast.equals(titles(readingId)));
        }
        assertEquals(readingLast, titles(readingId));
        // The app's later syncs kept the other device's name, and the app shows it still.
        assertEquals(List.of("dora", "Books", "http://example.org/tablet"), titles(rootId));
        assertEquals(List.of("Books", "http://example.org/tablet"), titlesInApp(root));
        assertEquals("no thread failed", List.of(), uncaught);
    }

    /** The cells showing a picture (not the blank placeholder), of each grid shown under view. */
    static List<Integer> gridCells(View view, List<Integer> cells) {
        if (view instanceof GridView grid && grid.isShown()) {
            int pictures = 0;
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (grid.getChildAt(i) instanceof ImageView cell && cell.getDrawable() instanceof BitmapDrawable drawn) {
                    Bitmap picture = drawn.getBitmap();
                    int[] pixels = new int[picture.getWidth() * picture.getHeight()];
                    picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
                    pictures += Arrays.stream(pixels).anyMatch(pixel -> pixel != 0) ? 1 : 0;
                }
            }
            cells.add(pictures);
        } else if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                gridCells(group.getChildAt(i), cells);
            }
        }
        return cells;
    }

    /** The tree's titles on the gateway, or none when the read fails. */
    private static List<String> titles(NodeId treeId) {
        try {
            return AppHost.titlesOnGateway(treeId);
        } catch (InterruptedException e) {
            return List.of();
        }
    }
}
