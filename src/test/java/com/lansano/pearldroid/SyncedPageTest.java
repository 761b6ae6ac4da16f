package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import amf.service.AmfBridge;
import app.core.SessionManager;
import app.editor.NodeInfoController;
import app.graph.VisualGraph;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.tree.view.SyncManager;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.List;

import org.junit.Test;

/** A page another device adds to the shown tree, as the app's sync brings it onto the main screen. */
public class SyncedPageTest extends MainScreenTestBase {
    @Test
    public void aTapRightAfterASyncThatAddsAPageOpensItsWindow() throws Exception {
        AppHost.signUpWithTwoPagesAndASubTree("dora");
        SessionManager.instance.setCurrentUser(null);
        GLActivity gl = AppHost.mainScreenOf("dora");
        PearlTree root = SessionManager.instance.currentUser.getUserWorld().tree;
        List<TreeNode> items = root.getRootNode().children;
        VisualGraph graph = SessionManager.instance.mediaManager;
        AppHost.waitFor(() -> items.size() == 3 && items.get(2).getRenderer() != null && graph.actionQueue.currentAction == null);

        // Another device adds a page; the app's sync, as its scheduler runs it, brings it into the shown tree.
        AppHost.call("createPearl", AmfBridge.toUserAmf(SessionManager.instance.currentUser), "http://example.org/tablet",
                root.getHitCount().value, null);
        AppHost.waitFor(() -> SyncManager.syncController.currentRequest == null);
        SyncManager.syncController.synchronize();
        AppHost.waitFor(() -> items.size() == 4 && graph.drawn(items.get(3)) != null);
        TreeNode tablet = items.get(3);
        assertEquals("http://example.org/tablet", tablet.getDisplayName());

        // The graph's layout ends with the page shown; at once a tap on it opens its window.
        AppHost.waitFor(() -> graph.drawn(tablet).sectionRef.getOpacity() == 255);
        assertEquals("the new page shows", 255, graph.drawn(tablet).sectionRef.getOpacity());
        AppHost.tapSurface(gl, AppHost.onScreen(tablet));
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() != null);
        assertEquals("NodeInfoFragment", TreeHeaderTest.currentScreen());
        assertEquals(tablet, ((NodeInfoController) SessionManager.instance.executor.getCurrentFragmentState().controller).node);
        gl.onBackPressed();
        AppHost.settleGraph();
        AppHost.endCalls();
    }
}
