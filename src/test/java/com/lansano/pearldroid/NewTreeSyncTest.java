package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import amf.service.AmfBridge;
import android.widget.EditText;

import app.core.SessionManager;
import app.newtree.AddPearltreeController;
import app.newtree.AddPearltreeFragment;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.TreeNode;
import app.tree.view.SyncManager;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * A tree made from the add star while the sync's answer with another device's page waits for the form to close: the page
 * then shows on the map, and a second new tree keeps it on the gateway. With a third tree and the page docked on the deck,
 * each tree opens by a finger where the map draws it.
 */
public class NewTreeSyncTest extends MainScreenTestBase {
    @Test
    public void aNewTreeMadeBeforeASyncedPageReachesTheMapKeepsThePage() throws Exception {
        GLActivity gl = mainScreen("rita");
        PearlTree root = SessionManager.instance.eventBus.getCurrentPage();
        AppHost.bindNewTreeAvatarService();
        AddPearltreeFragment form = openNewTree(gl);

        // Another device adds a page; the sync brings it, and its answer waits for the form to close.
        AppHost.call("createPearl", AmfBridge.toUserAmf(SessionManager.instance.currentUser), "http://example.org/rita",
                root.getHitCount().value, null);
        AppHost.synchronize();
        assertTrue("the answer waits", SyncManager.syncController.tracker.hasPendingWork());

        create(form, "Trips");
        assertEquals(List.of("rita", "Trips", "http://example.org/rita"), AppHost.titlesOnGateway(root.getId()));
        assertEquals("the page shows on the map", List.of("Trips", "http://example.org/rita"), AppHost.titles(root));

        // A second new tree, once the map has settled, sends the root again: the page stays on the gateway.
        AppHost.settleGraph();
        create(openNewTree(gl), "Walks");
        assertEquals(List.of("rita", "Trips", "http://example.org/rita", "Walks"), AppHost.titlesOnGateway(root.getId()));

        // A third tree, and the page docked, so the deck shows along the map's bottom: each tree the root draws opens
        // by a finger where it is drawn, the lowest first (the root, shown again, is drawn anew).
        create(openNewTree(gl), "Hikes");
        AppHost.settleGraph();
        TreeNode page = root.getRootNode().children.get(1);
        AppHost.drag(gl.surfaceView, AppHost.onScreen(page), AppHost.onDeck());
        AppHost.waitFor(() -> !root.getRootNode().children.contains(page));
        List<TreeNode> trees = new ArrayList<>(root.getRootNode().children);
        Collections.reverse(trees);
        for (TreeNode tree : trees) {
            AppHost.settleGraph();
            AppHost.tapSurface(gl, AppHost.onScreen(tree));
            AppHost.page(shown -> shown == ((PositionedItem) tree).getTree());
            AppHost.finger(gl.findViewById(R.id.navigation_home_button));
            AppHost.page(shown -> shown == root);
        }
    }

    /** The add star's New tree, opened by finger. */
    static AddPearltreeFragment openNewTree(GLActivity gl) throws Exception {
        AppHost.pick(gl, AppHost.openAddStar(gl), R.string.add_item_7, new ArrayList<>());
        return AppHost.fragment(gl, "AddPearltreeFragment");
    }

    /** The form's tree named and created by finger, and its syncs ended. */
    static void create(AddPearltreeFragment form, String name) throws Exception {
        ((EditText) form.getView().findViewById(R.id.new_pearltree_edit_text)).setText(name);
        AppHost.finger(form.submitButton);
        AddPearltreeController controller = form.controller;
        AppHost.waitFor(() -> controller.model.succeeded || controller.model.failed);
        assertTrue("the new tree is saved", controller.model.succeeded);
        AppHost.waitFor(() -> !SyncManager.syncController.tracker.hasPendingWork() && SyncManager.syncController.currentRequest == null);
        AppHost.endCalls();
    }
}
