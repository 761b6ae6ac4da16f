package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.SessionManager;
import app.tree.NodeId;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.List;

import org.junit.Test;

/**
 * Tree visits and textbook pages' hits counted by HitsTracker and sent (GET track?...) to the gateway stand-in.
 */
public class HitCountingTest extends MainScreenTestBase {
    @Test
    public void aVisitOfATreeAndATextbookPageTouchedThereAreCountedOnTheGateway() throws Exception {
        // The app started with the user's session opens the main screen on her root tree (a textbook's page in it): the
        // visit is sent after a while, and the tree's hits are read back as the tree's screens read them.
        UserAmf uma = (UserAmf) AppHost.call("createAccount", "uma", "secret1", "uma@example.org", null, 1, null);
        AppHost.call("createPearl", uma, "http://textbooks.example.org/algebra-1/linear-equations", uma.userWorldId, null);
        GLActivity gl = AppHost.mainScreenOf("uma");
        NodeId rootId = SessionManager.instance.currentUser.getUserWorld().treeId;
        AppHost.waitFor(() -> !Integer.valueOf(0).equals(hits(rootId)));
        assertEquals(1, hits(rootId));

        // Her Algebra 1 page touched by finger: the textbook's hit, sent in the next track request, counts on Algebra 1.
        NodeId algebra = null;
        for (Object tree : (List<?>) AppHost.call("getSharedTextbookTreesCurrentUser")) {
            algebra = "Algebra 1".equals(((TreeAmf) tree).title) ? NodeId.of(((TreeAmf) tree).treeId) : algebra;
        }
        NodeId textbook = algebra;
        assertEquals(0, hits(textbook));
        AppHost.settleGraph();
        AppHost.tapSurface(gl, AppHost.onScreen(SessionManager.instance.eventBus.getCurrentPage().getRootNode().children.get(0)));
        AppHost.waitFor(() -> !Integer.valueOf(0).equals(hits(textbook)));
        assertTrue("Algebra 1 has hits", (Integer) hits(textbook) > 0);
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
