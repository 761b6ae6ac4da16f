package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import app.core.SessionManager;
import app.geometry.Point2;
import app.newtree.AddPearltreeController;
import app.newtree.AddPearltreeFragment;
import app.newtree.NewTreeAction;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.ui.superpose.DropController;
import app.ui.superpose.SynchroTask;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.Arrays;
import java.util.List;

import scene.section.ControllerNode;

import org.junit.Test;

/** A page of a user's own tree dragged on the main screen onto the centre of the page beside it: a new tree of the two. */
public class SuperposeTest extends MainScreenTestBase {
    @Test
    public void aPageDroppedOnAnotherPageMakesANewTreeOfBoth() throws Exception {
        UserAmf sofia = (UserAmf) AppHost.call("createAccount", "sofia", "secret1", "sofia@example.org", null, 1, null);
        AppHost.call("createPearl", sofia, "http://example.org/first", sofia.userWorldId, null);
        AppHost.call("createPearl", sofia, "http://example.org/second", sofia.userWorldId, null);
        GLActivity gl = AppHost.launchToMainScreen();
        AppHost.waitFor(() -> SessionManager.instance.eventBus.getCurrentPage() != null);
        PearlTree root = SessionManager.instance.eventBus.getCurrentPage();
        AppHost.waitFor(() -> root.getRootNode().children.size() == 2);
        TreeNode first = root.getRootNode().children.get(0);
        TreeNode second = root.getRootNode().children.get(1);
        AppHost.waitFor(() -> first.getRenderer() != null && second.getRenderer() != null
                && SessionManager.instance.mediaManager.actionQueue.currentAction == null);
        AppHost.bindNewTreeAvatarService();
        // A long press on the first page, the finger moved onto the second one's centre and held there, then lifted.
        Point2 from = AppHost.onScreen(first);
        Point2 to = AppHost.onScreen(second);
        long down = SystemClock.uptimeMillis();
        AppHost.touch(gl.surfaceView, down, down, MotionEvent.ACTION_DOWN, from.x, from.y);
        AppHost.waitFor(() -> SystemClock.uptimeMillis() > down + 400);
        for (int i = 1; i <= 5; i++) {
            AppHost.touch(gl.surfaceView, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    from.x + (to.x - from.x) * i / 5, from.y + (to.y - from.y) * i / 5);
        }
        // Held a second (the graph's animations run on the real clock): the page under the finger shrinks to take it.
        long held = System.nanoTime();
        AppHost.waitFor(() -> System.nanoTime() > held + 1_000_000_000L);
        AppHost.touch(gl.surfaceView, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to.x, to.y);
        // The new-tree screen opens for the two: the dragged page and the one it was dropped on.
        AddPearltreeFragment form = AppHost.fragment(gl, "AddPearltreeFragment");
        AddPearltreeController controller = form.controller;
        assertEquals(NewTreeAction.SUPERPOSE, controller.origin);
        DropController drop = (DropController) ((SynchroTask) controller.model).controller;
        assertEquals(Arrays.asList(first.getDisplayName(), second.getDisplayName()), Arrays.asList(((TreeNode) drop.getRequest().content).getDisplayName(), ((TreeNode) ((ControllerNode) drop.cache).content).getDisplayName()));

        // Named and saved: the two pages make a new tree in their place, in the app and on the gateway, and the next
        // sync keeps it so.
        ((EditText) form.getView().findViewById(R.id.new_pearltree_edit_text)).setText("Both");
        form.submitButton.performClick();
        AppHost.waitFor(() -> controller.model.succeeded && AppHost.titles(root).equals(List.of("Both")));
        assertEquals(List.of("Both"), AppHost.titles(root));
        AppHost.synchronize();
        List<PearlAmf> items = AppHost.itemsOnGateway(root.getHitCount());
        assertEquals(List.of("sofia", "Both"), AppHost.titlesOnGateway(root.getHitCount()));
        assertEquals(List.of("Both", "http://example.org/first", "http://example.org/second"),
                AppHost.titlesOnGateway(new NodeId(items.get(1).parentTree.treeId)));
    }
}
