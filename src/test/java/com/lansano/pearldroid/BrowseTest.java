package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.SessionManager;
import app.navigation2.Navigator;
import app.newtree.TreeCallback;
import app.state.UserSpaces;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.TreeNode;
import app.util2.AppUtils;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import scene.section.ViewState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Browsing on the main screen, from the launch: the graph (SessionManager.mediaManager) shows the items
 * of the tree the navigation reaches, from the user's root tree into a sub-tree touched where it is drawn, and back.
 */
public class BrowseTest extends MainScreenTestBase {
    /** The model items the graph shows under the tree's root, in the order of its node list. */
    private static List<Object> shown() {
        List<Object> items = new ArrayList<>();
        for (Object node : (List) SessionManager.instance.mediaManager.nodes.secondary) {
            if (node != SessionManager.instance.mediaManager.nodes.primary) {
                items.add(((ViewState) node).owner.content);
            }
        }
        return items;
    }

    /** Waits until the navigation has reached tree and the graph's queue has shown its items. */
    private static void waitForGraph(PearlTree tree, List<Object> items) throws InterruptedException {
        Navigator navigation = SessionManager.instance.eventBus;
        AppHost.waitFor(() -> navigation.getCurrentPage() == tree && shown().equals(items));
        assertEquals("the navigation reaches the tree", tree, navigation.getCurrentPage());
        assertEquals(items, shown());
    }

    @Test
    public void browseFromTheRootTreeIntoASubTreeAndBack() throws Exception {
        // Signed up; the root tree gets two pages and a sub-tree through the app, the sub-tree a page.
        UserAmf dora = AppHost.signUpWithTwoPagesAndASubTree("dora");
        PearlTree root = AppHost.newSession(dora);
        PearlTree sub = ((PositionedItem) root.getRootNode().children.get(2)).getTree();
        // The account's load reports before its last calls end: the page's call would wait behind them.
        AppHost.endCalls();
        AppHost.addPage(SessionManager.instance.currentUser, sub, "http://example.org/inside");

        // The app started again: the main screen goes home, its graph shows the root tree's items.
        AppHost.endCalls();
        AppHost.signOut();
        GLActivity gl = AppHost.mainScreenOf("dora");
        root = SessionManager.instance.eventBus.getCurrentPage();
        List<Object> rootItems = new ArrayList<>(root.getRootNode().children);
        assertEquals(3, rootItems.size());
        PearlTree reading = ((PositionedItem) rootItems.get(2)).getTree();
        assertEquals("Reading", reading.getDisplayName());
        waitForGraph(root, rootItems);

        // A touch on the sub-tree's node opens it: loaded from the gateway, the graph shows its page only.
        AppHost.settleGraph();
        AppHost.tapSurface(gl, AppHost.onScreen((TreeNode) rootItems.get(2)));
        AppHost.waitFor(() -> reading.isLoaded() && reading.getRootNode().children.size() == 1);
        assertEquals("the sub-tree's page is loaded", 1, reading.getRootNode().children.size());
        waitForGraph(reading, new ArrayList<>(reading.getRootNode().children));

        // Back goes up again (a phone's header shows no parent-tree button): the root tree's items again.
        gl.onBackPressed();
        waitForGraph(root, rootItems);

        // The dropzone (the user's space tree) is never browsed to: the graph stays on the root tree.
        UserSpaces me = SessionManager.instance.currentUser;
        SessionManager.instance.eventBus.navigateToWithFlag(me.getWorldTree().id, me.getSpaceTree().nodeId, null, false);
        assertFalse("refused at once", SessionManager.instance.eventBus.navigating);
        waitForGraph(root, rootItems);
    }
}
