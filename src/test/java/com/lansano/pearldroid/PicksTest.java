package com.lansano.pearldroid;

import static com.lansano.pearldroid.AppHost.page;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import app.action.NodeAction;
import app.action.NodeActionHandler;
import app.core.SessionManager;
import app.picks.PicksListFragment;
import app.tree.PearlTree;
import app.tree.TreeNode;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import tree.DiscoverNode;


import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Ann takes a page of ben's tree into her own (its star's duplicate): a pick of hers, listed and counted by the gateway;
 * her tree, among those holding his page, opens where touched.
 */
@RunWith(RobolectricTestRunner.class)
public class PicksTest extends AnnAndBenTestBase {
    @Test
    public void aPageDuplicatedFromAnotherTreeIsAPick() throws Exception {
        GLActivity gl = AppHost.mainScreenOf("ann");
        PearlTree annRoot = SessionManager.instance.eventBus.getCurrentPage();
        gl.findViewById(R.id.xMyInterestsButton).performClick();
        TreeNode ben = page(tree -> tree instanceof DiscoverNode).getRootNode().children.get(0);
        AppHost.settleGraph();
        AppHost.tapNode(ben);
        PearlTree benTree = page(tree -> tree != null && tree.isLoaded() && !(tree instanceof DiscoverNode)
                && !tree.getRootNode().children.isEmpty());
        AppHost.settleGraph();

        // Duplicate, into her root tree picked in the screen's list of trees.
        TreeNode benPage = benTree.getRootNode().children.get(0);
        new NodeActionHandler(NodeAction.DUPLICATE, benPage, (NodeAction) null).performAction(gl);
        AppHost.pickTree(gl, annRoot);
        AppHost.waitFor(() -> annRoot.getRootNode().children.size() == 2);
        AppHost.synchronize();

        assertEquals(1.0, (Double) AppHost.call("getPicksFullListSize", SessionManager.instance.currentUser.spaceId, true), 0);
        List<?> picks = (List<?>) ((List<?>) AppHost.call("getPicksFullList", SessionManager.instance.currentUser.spaceKey, true, null)).get(0);
        PearlAmf pick = (PearlAmf) picks.get(0);
        assertEquals("http://example.org/ben", pick.url.address);
        assertEquals("ben", pick.parentTree.title);

        // Once the copy's congrats page has left, the list of the trees holding ben's page, as its VIEW_PICKS action
        // opens it: a finger on ann's row opens her tree.
        AppHost.waitFor(() -> gl.getSupportFragmentManager().getBackStackEntryCount() == 0);
        new NodeActionHandler(NodeAction.VIEW_PICKS, benPage, (NodeAction) null).performAction(gl);
        PicksListFragment list = AppHost.fragment(gl, "PicksListFragment");
        AppHost.waitFor(() -> list.controller.neighbours != null && ((ListView) gl.findViewById(R.id.picks_list_list)).getChildCount() == 1);
        AppHost.finger(((ListView) gl.findViewById(R.id.picks_list_list)).getChildAt(0));
        assertEquals(annRoot.getHitCount(), page(tree -> tree != null && tree.isLoaded() && "ann".equals(tree.getDisplayName())).getHitCount());
    }
}
