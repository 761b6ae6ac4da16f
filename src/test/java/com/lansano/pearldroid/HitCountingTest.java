package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import app.core.SessionManager;
import app.state.UserCache;
import app.state.UserSpaces;
import app.tree.NodeId;
import gateway.GatewayServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Tree visits counted by HitsTracker and sent (GET track?...) to the gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HitCountingTest {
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

    @Test
    public void aVisitOfATreeIsCountedOnTheGateway() throws Exception {
        UserSpaces me = AppHost.signUpAndLoad("uma");
        NodeId rootId = me.getUserWorld().treeId;
        // The main screen opens on the user's root tree: the visit is sent after a while, and the
        // tree's hits are read back as the tree's screens read them.
        AppHost.mainScreen();
        AppHost.waitFor(() -> !Integer.valueOf(0).equals(hits(rootId)));
        assertEquals(1, hits(rootId));
    }

    /** The tree's hits, as a profile's counts read them (getTreeTotalHitsAndPearlCount: pearls, hits, members), or null. */
    private static Object hits(NodeId treeId) {
        try {
            return ((List<?>) AppHost.call("getTreeTotalHitsAndPearlCount", null, treeId)).get(1);
        } catch (InterruptedException e) {
            return null;
        }
    }
}
