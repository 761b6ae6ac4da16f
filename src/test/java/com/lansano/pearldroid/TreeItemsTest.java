package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import actions.ActionList;
import amf.service.AmfBridge;
import app.account.AccountLoadListener;
import app.account.AccountLoader;
import app.actions.ActionCallback;
import app.browser.AddPageState;
import app.cache.sync.ServiceResultHandler;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.net.CookieStore;
import app.net.ResultCallback;
import app.newtree.TreeCallback;
import app.state.UserCache;
import app.state.UserSpaces;
import app.sync.SyncController;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.TreeNode;
import app.tree.view.SyncManager;
import app.util2.AppUtils;
import com.google.android.gms.internal.play_billing.C_2;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.tree.TreeAppInfoAmf;
import com.lansano.api.amf.user.UserAmf;
import gateway.GatewayServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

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


    /** The titles of the tree's items as the gateway holds them, read as the app reads getTreeAndPearls. */
    private static List<String> titlesOnGateway(NodeId treeId) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        CacheHolder.instance.feedCache.loadTreeAndPearls(treeId, new ServiceResultHandler(0) {
            @Override public void onTreeLoaded(TreeAmf tree, TreeAppInfoAmf info) { answer.set(tree); }
            @Override public void fail(Exception e) { answer.set(e); }
        }, false);
        AppHost.waitFor(() -> answer.get() != null);
        assertTrue("tree read: " + answer.get(), answer.get() instanceof TreeAmf);
        List<String> titles = new ArrayList<>();
        for (Object pearl : ((TreeAmf) answer.get()).neighbours) {
            titles.add(((PearlAmf) pearl).title);
        }
        return titles;
    }

    /** Sends the pending changes as the sync scheduler does, and waits for the answer to be applied. */
    private static void synchronize() throws InterruptedException {
        SyncController sync = SyncManager.syncController;
        sync.synchronize();
        assertNotNull("a sync request is sent", sync.currentRequest);
        AppHost.waitFor(() -> sync.currentRequest == null);
        assertNull("the sync answer is applied", sync.currentRequest);
    }

    /** A page added to tree as ClickHandler adds it: createPearl, answered into an ActionCallback. */
    private static TreeNode addPage(UserSpaces me, PearlTree tree, String url) throws InterruptedException {
        AddPageState addPage = new AddPageState("AddPageBrowserFragment", ActionList.standard());
        C_2.D("createPearl", new ActionCallback(20, addPage, tree), false)
                .execute(AmfBridge.toUserAmf(me), url, tree.getHitCount(), null);
        AppHost.waitFor(() -> addPage.created || addPage.failedServer);
        assertTrue("page created: " + url, addPage.created);
        return addPage.pearl;
    }

    @Test
    public void editATreesItems() throws Exception {
        // Signed up (SignupFormActivity's call), then the account loaded as after a login.
        AtomicReference<Object> signedUp = new AtomicReference<>();
        C_2.D("createAccount", new ResultCallback() {
            public void onSuccess(Object user) { signedUp.set(user); }
            public void fail(Exception e) { signedUp.set(e); }
        }, true).e("carol", "secret1", "carol@example.org", null, 1, null);
        AppHost.waitFor(() -> signedUp.get() != null);
        assertTrue("signed up: " + signedUp.get(), signedUp.get() instanceof UserAmf);
        int[] loaded = {0};
        new AccountLoader(new AccountLoadListener() {
            public void onAccountLoaded() { loaded[0] = 1; }
            public void onAccountLoadFailed() { loaded[0] = 2; }
        }).loadAccount(AmfBridge.fromUserAmf((UserAmf) signedUp.get(), 0));
        AppHost.waitFor(() -> loaded[0] != 0);
        assertEquals("account loaded", 1, loaded[0]);
        UserSpaces me = SessionManager.instance.currentUser;
        PearlTree root = me.getUserWorld().tree;
        assertNotNull("the user's root tree is loaded", root);

        // Two pages, as the add-page browser creates them: createPearl, each answer added to the tree.
        TreeNode first = addPage(me, root, "http://example.org/first");
        TreeNode second = addPage(me, root, "http://example.org/second");
        assertEquals(Arrays.asList(first, second), root.getRootNode().children);
        assertEquals(Arrays.asList("carol", "http://example.org/first", "http://example.org/second"), titlesOnGateway(root.getHitCount()));

        // Moved first in its tree, as MoveNodeTask moves a node, then synchronized.
        root.moveNode(root.getRootNode(), second, 0, true);
        SyncManager.markChanged(root);
        synchronize();
        assertEquals(Arrays.asList("carol", "http://example.org/second", "http://example.org/first"), titlesOnGateway(root.getHitCount()));

        // Deleted, as the tree editor deletes a node: out of its parent, its tree saved.
        first.parent.removeChild(first);
        first.deleted = true;
        SyncManager.markChanged(root);
        NavigationDispatcher.removeNodesFromTree(new ArrayList<>(Arrays.asList(first)), SessionManager.instance.contentManager);
        synchronize();
        assertEquals(Arrays.asList("carol", "http://example.org/second"), titlesOnGateway(root.getHitCount()));

        // A sub-tree, as the new-tree screen creates it: placed in its parent, then synchronized.
        PositionedItem[] made = new PositionedItem[1];
        AppUtils.createNewPearltree("Reading", true, null, root, null, null, new TreeCallback() {
            public void onSuccess(PositionedItem item, PearlTree parent, int index, String name, String url) { made[0] = item; }
            public void onFailure() { }
        });
        AppHost.waitFor(() -> made[0] != null);
        assertNotNull("sub-tree created", made[0]);
        assertEquals(Arrays.asList("carol", "http://example.org/second", "Reading"), titlesOnGateway(root.getHitCount()));
    }
}
