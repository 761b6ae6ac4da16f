package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import amf.service.AmfBridge;
import app.core.SessionManager;
import app.state.UserCache;
import app.state.UserSpaces;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.tree.view.SyncManager;
import gateway.GatewayServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The in-app sync on the main screen (SyncController, its scheduler and graphical pass) against the
 * gateway stand-in, with another device's edits made on the gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppSyncTest {
    private GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        // The main screen ticks on every frame: frames run only when the test lets them.
        ShadowChoreographer.setPaused(true);
        gateway = AppHost.startGateway();
        AppHost.signOut();
        // A fresh start, though the process outlives each test: the main screen builds its graph anew.
        SessionManager.instance.mediaManager = null;
    }

    @After
    public void stopGateway() {
        SessionManager.instance.logout();
        gateway.stop();
        UserCache.instance.entries.clear();
    }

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
