package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.Robolectric;

/**
 * Browsing on the main screen: the graph (SessionManager.mediaManager) shows the items of the tree
 * the navigation reaches, from the user's root tree into a sub-tree the way a tap opens it, and back.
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

        // Next session: the main screen goes home, its graph shows the root tree's items.
        root = AppHost.newSession(dora);
        List<Object> rootItems = new ArrayList<>(root.getRootNode().children);
        assertEquals(3, rootItems.size());
        PearlTree reading = ((PositionedItem) rootItems.get(2)).getTree();
        assertEquals("Reading", reading.getDisplayName());
        GLActivity gl = Robolectric.buildActivity(GLActivity.class).setup().get();
        assertNotNull(gl.findViewById(R.id.navigation_bar));
        waitForGraph(root, rootItems);

        // A tap on the sub-tree's node opens it: loaded from the gateway, the graph shows its page only.
        ViewState subTree = SessionManager.instance.mediaManager.lookup((TreeNode) rootItems.get(2));
        SessionManager.instance.mediaManager.presenter.onNodeTap(subTree);
        AppHost.waitFor(() -> reading.isLoaded() && reading.getRootNode().children.size() == 1);
        assertEquals("the sub-tree's page is loaded", 1, reading.getRootNode().children.size());
        waitForGraph(reading, new ArrayList<>(reading.getRootNode().children));

        // The bar's parent-tree button (ActionTask) goes back up: the root tree's items again.
        SessionManager.instance.eventBus.navigateToParentTree(reading);
        waitForGraph(root, rootItems);

        // The dropzone (the user's space tree) is never browsed to: the graph stays on the root tree.
        UserSpaces me = SessionManager.instance.currentUser;
        SessionManager.instance.eventBus.navigateToWithFlag(me.getWorldTree().id, me.getSpaceTree().nodeId, null, false);
        assertFalse("refused at once", SessionManager.instance.eventBus.navigating);
        waitForGraph(root, rootItems);
    }
}
