package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import app.core.SessionManager;
import app.tree.NodeId;

import java.util.List;

import org.junit.Test;

/**
 * Tree visits counted by HitsTracker and sent (GET track?...) to the gateway stand-in.
 */
public class HitCountingTest extends MainScreenTestBase {
    @Test
    public void aVisitOfATreeIsCountedOnTheGateway() throws Exception {
        // The app started with the user's session opens the main screen on her root tree: the visit
        // is sent after a while, and the tree's hits are read back as the tree's screens read them.
        mainScreen("uma");
        NodeId rootId = SessionManager.instance.currentUser.getUserWorld().treeId;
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
