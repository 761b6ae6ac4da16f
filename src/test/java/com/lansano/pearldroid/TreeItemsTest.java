package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.core.SessionManager;
import app.newtree.TreeCallback;
import app.state.UserSpaces;
import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.TreeNode;
import app.tree.view.SyncManager;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * A signed-up user's tree edited as the app edits it: pages added with createPearl (ClickHandler),
 * moved and deleted in the tree model and sent by the sync controller (syncAssociationsBigId), a
 * sub-tree made by the new-tree path; after each step the tree is read back from the gateway
 * stand-in with getTreeAndPearls.
 */
public class TreeItemsTest extends GatewayTestBase {
    @Test
    public void editATreesItems() throws Exception {
        // Signed up (SignupFormActivity's call), then the account loaded as after a login.
        UserSpaces me = AppHost.signUpAndLoad("carol");
        PearlTree root = me.getUserWorld().tree;
        assertNotNull("the user's root tree is loaded", root);

        // Two pages, as the add-page browser creates them: createPearl, each answer added to the tree.
        TreeNode first = AppHost.addPage(me, root, "http://example.org/first");
        TreeNode second = AppHost.addPage(me, root, "http://example.org/second");
        assertEquals(Arrays.asList(first, second), root.getRootNode().children);
        assertEquals(Arrays.asList("carol", "http://example.org/first", "http://example.org/second"), AppHost.titlesOnGateway(root.getHitCount()));

        // Moved first in its tree, as MoveNodeTask moves a node, then synchronized.
        root.moveNode(root.getRootNode(), second, 0, true);
        SyncManager.markChanged(root);
        AppHost.synchronize();
        assertEquals(Arrays.asList("carol", "http://example.org/second", "http://example.org/first"), AppHost.titlesOnGateway(root.getHitCount()));

        // Deleted, as the tree editor deletes a node: out of its parent, its tree saved.
        first.parent.removeChild(first);
        first.deleted = true;
        SyncManager.markChanged(root);
        NavigationDispatcher.removeNodesFromTree(new ArrayList<>(Arrays.asList(first)), SessionManager.instance.contentManager);
        AppHost.synchronize();
        assertEquals(Arrays.asList("carol", "http://example.org/second"), AppHost.titlesOnGateway(root.getHitCount()));

        // A sub-tree, as the new-tree screen creates it: placed in its parent, then synchronized.
        PositionedItem[] made = new PositionedItem[1];
        AppUtils.createNewPearltree("Reading", false, null, root, null, null, new TreeCallback() {
            public void onSuccess(PositionedItem item, PearlTree parent, int index, String name, String url) { made[0] = item; }
            public void onFailure() { }
        });
        AppHost.waitFor(() -> made[0] != null);
        assertNotNull("sub-tree created", made[0]);
        assertEquals(Arrays.asList("carol", "http://example.org/second", "Reading"), AppHost.titlesOnGateway(root.getHitCount()));
    }
}
