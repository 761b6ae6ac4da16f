package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.SessionManager;
import app.edito.HeaderView;
import app.graph.VisualGraph;
import app.hbutton.HButtonType;
import app.medal.MedalData;
import app.medal.MedalType;
import app.tree.PearlTree;
import app.tree.TreeNode;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import controller.fragment.ControlledFragment;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The main screen, started with a stored session, on a tree of two pages whose edito was saved
 * on the gateway: its header (a pearl's window: PearlWindowTest; the graph under a finger:
 * GraphGesturesTest).
 */
public class TreeHeaderTest extends MainScreenTestBase {
    /** Ann signs up (her session cookie is stored) with two pages and an edito; the app starts on her tree. */
    static GLActivity startOnAnnsTree() throws InterruptedException {
        UserAmf ann = (UserAmf) AppHost.call("createAccount", "ann", "secret1", "ann@example.org", null, 1, null);
        double root = ann.userWorldId;
        AppHost.call("createPearl", null, "http://example.org/first", root, null);
        AppHost.call("createPearl", null, "http://example.org/second", root, null);
        AppHost.call("saveOrUpdateTreeEdito", null, root, "Ann's reading list");
        GLActivity gl = AppHost.launchToMainScreen();
        VisualGraph graph = SessionManager.instance.mediaManager;
        AppHost.waitFor(() -> graph.animator != null && pages().size() == 2 && graph.drawn((TreeNode) pages().get(1)) != null
                && graph.actionQueue.currentAction == null);
        return gl;
    }

    static List pages() {
        PearlTree tree = SessionManager.instance.eventBus.getCurrentPage();
        return tree == null ? List.of() : tree.getRootNode().children;
    }

    static String currentScreen() {
        ControlledFragment current = SessionManager.instance.executor.getCurrentFragmentState();
        return current == null ? null : current.controller.tag;
    }

    @Test
    public void theHeaderShowsTheTreeAndItsShareButtonOpensTheStar() throws Exception {
        GLActivity gl = startOnAnnsTree();
        HeaderView header = SessionManager.instance.mediaManager.animator;
        assertEquals("the header shows the tree's title as written", "ann", header.titleView.title);
        assertEquals("Ann's reading list", header.editoView.rawText);
        MedalData pearls = (MedalData) ((Map) header.medals.model.cache).get(MedalType.PEARLS.ordinal());
        assertTrue("the medal row shows the tree's pearls medal", pearls.visible);
        assertEquals(gl.getResources().getQuantityString(R.plurals.team_candidacy_count_2, 2, "2"), pearls.text.getPrimary());

        // A tap on the header's SHARE button, where the surface shows it, opens the share star.
        AppHost.tapHeader(gl, HButtonType.SHARE);
        AppHost.waitFor(() -> currentScreen() != null);
        assertEquals("VelnoLixFragment", currentScreen());
    }
}
