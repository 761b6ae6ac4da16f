package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.core.SessionManager;
import app.net.CookieStore;
import app.newtree.TreeCallback;
import app.state.UserCache;
import app.state.UserSpaces;
import app.sync.SyncController;
import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.TreeNode;
import app.tree.view.SyncManager;
import app.util2.AppUtils;
import gateway.GatewayServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A signed-up user's tree edited as the app edits it: pages added with createPearl (ClickHandler),
 * moved and deleted in the tree model and sent by the sync controller (syncAssociationsBigId), a
 * sub-tree made by the new-tree path; after each step the tree is read back from the gateway
 * stand-in with getTreeAndPearls.
 */
@RunWith(RobolectricTestRunner.class)
public class TreeItemsTest {
    private GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        gateway = AppHost.startGateway();
        CookieStore.instance.saveCookies(null);
        // Each test's gateway numbers its users from the start again: no user of another test is kept.
        UserCache.instance.entries.clear();
    }

    @After
    public void stopGateway() {
        // The session outlives the test (SessionManager.instance): signed out as the app signs out.
        SessionManager.instance.logout();
        gateway.stop();
        UserCache.instance.entries.clear();
    }

    /** Sends the pending changes as the sync scheduler does, and waits for the answer to be applied. */
    private static void synchronize() throws InterruptedException {
        SyncController sync = SyncManager.syncController;
        sync.synchronize();
        assertNotNull("a sync request is sent", sync.currentRequest);
        AppHost.waitFor(() -> sync.currentRequest == null);
        assertNull("the sync answer is applied", sync.currentRequest);
    }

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
        synchronize();
        assertEquals(Arrays.asList("carol", "http://example.org/second", "http://example.org/first"), AppHost.titlesOnGateway(root.getHitCount()));

        // Deleted, as the tree editor deletes a node: out of its parent, its tree saved.
        first.parent.removeChild(first);
        first.deleted = true;
        SyncManager.markChanged(root);
        NavigationDispatcher.removeNodesFromTree(new ArrayList<>(Arrays.asList(first)), SessionManager.instance.contentManager);
        synchronize();
        assertEquals(Arrays.asList("carol", "http://example.org/second"), AppHost.titlesOnGateway(root.getHitCount()));

        // A sub-tree, as the new-tree screen creates it: placed in its parent, then synchronized.
        PositionedItem[] made = new PositionedItem[1];
        AppUtils.createNewPearltree("Reading", true, null, root, null, null, new TreeCallback() {
            public void onSuccess(PositionedItem item, PearlTree parent, int index, String name, String url) { made[0] = item; }
            public void onFailure() { }
        });
        AppHost.waitFor(() -> made[0] != null);
        assertNotNull("sub-tree created", made[0]);
        assertEquals(Arrays.asList("carol", "http://example.org/second", "Reading"), AppHost.titlesOnGateway(root.getHitCount()));
    }
}
