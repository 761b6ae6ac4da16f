package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import amf.service.AmfBridge;
import app.state.UserSpaces;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.tree.view.SyncManager;

import java.util.ArrayList;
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
    public void anEditReachesTheGatewayAndAnotherDevicesEditReachesTheApp() throws Exception {
        UserSpaces me = AppHost.signUpAndLoad("tess");
        PearlTree root = me.getUserWorld().tree;
        TreeNode alpha = AppHost.addPage(me, root, "http://example.org/alpha");
        AppHost.addPage(me, root, "http://example.org/beta");
        AppHost.mainScreen();
        NodeId rootId = root.getHitCount();

        // In the app: alpha moved after beta, as a drop does it. On another device: beta renamed.
        int beta = AppHost.itemsOnGateway(rootId).get(2).id;
        root.moveNode(root.getRootNode(), alpha, 1, false);
        SyncManager.markChanged(root);
        AppHost.call("setPearlTitle", null, beta, "Beta renamed");
        List<String> both = List.of("tess", "Beta renamed", "http://example.org/alpha");
        AppHost.waitFor(() -> both.equals(titles(rootId)));
        assertEquals("the move reaches the gateway, the rename stays", both, titles(rootId));

        // Another device adds a page: the app's next sync brings it, and the syncs after keep it there.
        AppHost.call("createPearl", AmfBridge.toUserAmf(me), "http://example.org/tablet", rootId, null);
        List<String> inApp = List.of("http://example.org/beta", "http://example.org/alpha", "http://example.org/tablet");
        AppHost.waitFor(() -> inApp.equals(titlesInApp(root)));
        assertEquals(inApp, titlesInApp(root));
        AppHost.waitFor(() -> false);
        assertEquals(List.of("tess", "Beta renamed", "http://example.org/alpha", "http://example.org/tablet"), titles(rootId));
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
