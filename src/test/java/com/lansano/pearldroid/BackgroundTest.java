package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Environment;

import amf.service.AmfBridge;
import app.avatar.CustomizeBackgroundController;
import app.cache2.PearlRecord;
import app.core.SessionManager;
import app.net.CookieStore;
import app.state.UserCache;
import app.state.UserSpaces;
import app.storage.TreeStore;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.tree.view.SyncManager;
import app.util2.AppUtils;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.application.PearlDroidApplication;
import com.lansano.pearldroid.service.upload.BackgroundUploadService;
import com.lansano.pearldroid.syncadapter.SyncService;
import com.lansano.pearldroid.ui.gl.GLActivity;
import gateway.GatewayServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The app's background work against the gateway stand-in: the sync adapter as Android runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        // The main screen ticks on every frame: frames run only when the test lets them.
        ShadowChoreographer.setPaused(true);
        gateway = AppHost.startGateway();
        // A fresh start, though the process outlives each test: no one signed in, no graph, no sync adapter yet.
        CookieStore.instance.saveCookies(null);
        if (SessionManager.instance.currentUser != null) {
            SessionManager.instance.setCurrentUser(null);
        }
        UserCache.instance.entries.clear();
        SessionManager.instance.mediaManager = null;
        SyncService.syncAdapter = null;
    }

    @After
    public void stopGateway() {
        SessionManager.instance.logout();
        gateway.stop();
        UserCache.instance.entries.clear();
    }

    /** The tree's row in the sync's pearl store, or null. */
    private static PearlRecord stored(PearlDroidApplication context, int treeId) {
        for (Object record : new TreeStore(context, 1).getAllPearls()) {
            if (((PearlRecord) record).id == treeId) {
                return (PearlRecord) record;
            }
        }
        return null;
    }

    /** The titles of the tree's items as the sync stored them. */
    private static List<String> storedTitles(PearlDroidApplication context, int treeId) {
        List<String> titles = new ArrayList<>();
        for (Object pearl : stored(context, treeId).toAmf().neighbours) {
            titles.add(((PearlAmf) pearl).title);
        }
        return titles;
    }

    @Test
    public void theSyncAdapterStoresTheTreesAndTheirPagesAndPrefetches() throws Exception {
        // Signed up, two pages added; then what the login leaves behind: the user in the tree store
        // (as CacheSaveTask saves it) and the sync account (as AccountLoader makes it).
        UserAmf sybil = (UserAmf) AppHost.call("createAccount", "sybil", "secret1", "sybil@example.org", null, 1, null);
        AppHost.call("createPearl", sybil, "http://example.org/one", sybil.userWorldId, null);
        AppHost.call("createPearl", sybil, "http://example.org/two", sybil.userWorldId, null);
        PearlDroidApplication context = SessionManager.instance.application;
        new TreeStore(context, 1).saveUser(sybil);
        AppUtils.createAndConfigureAccount(context, AccountManager.get(context), "sybil");
        // The card is there, with room for the cache.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(context.getExternalFilesDir(null), 100000, 50000, 50000);

        // Android creates the sync service, then runs its adapter.
        Robolectric.buildService(SyncService.class).create();
        String authority = context.getString(R.string.sync_authority);
        Runnable sync = () -> SyncService.syncAdapter.onPerformSync(AppUtils.getAccount(context, false), new Bundle(),
                authority, null, new SyncResult());
        sync.run();
        assertEquals(List.of("sybil", "http://example.org/one", "http://example.org/two"), storedTitles(context, sybil.userWorldId));
        assertTrue("its resources are prefetched", stored(context, sybil.userWorldId).resourcePrefetchDone);

        // A page added on another device comes with the next sync; the stored ones stay.
        AppHost.call("createPearl", sybil, "http://example.org/three", sybil.userWorldId, null);
        sync.run();
        assertEquals(List.of("sybil", "http://example.org/one", "http://example.org/two", "http://example.org/three"),
                storedTitles(context, sybil.userWorldId));
    }

    /** The titles of the tree's items in the app's model. */
    private static List<String> titlesInApp(PearlTree tree) {
        List<String> titles = new ArrayList<>();
        for (Object child : tree.getRootNode().children) {
            titles.add(((TreeNode) child).getDisplayName());
        }
        return titles;
    }

    @Test
    public void anEditReachesTheGatewayAndAnotherDevicesEditReachesTheApp() throws Exception {
        UserSpaces me = AppHost.signUpAndLoad("tess");
        PearlTree root = me.getUserWorld().tree;
        TreeNode alpha = AppHost.addPage(me, root, "http://example.org/alpha");
        AppHost.addPage(me, root, "http://example.org/beta");
        Robolectric.buildActivity(GLActivity.class).setup();
        NodeId rootId = root.getHitCount();

        // In the app: alpha moved after beta, as a drop does it. On another device: beta renamed.
        int beta = AppHost.itemsOnGateway(rootId).get(2).id;
        root.moveNode(root.getRootNode(), alpha, 1, false);
        SyncManager.markChanged(root);
        AppHost.call("setPearlTitle", null, beta, "Beta renamed");
        List<String> both = List.of("tess", "Beta renamed", "http://example.org/alpha");
        AppHost.waitFor(() -> both.equals(titles(rootId)));
        assertEquals("the move reaches the gateway, the rename stays", both, titles(rootId));

        // Another device adds a page: the app's next sync brings it, and the syncs after keep it there.
        AppHost.call("createPearl", AmfBridge.toUserAmf(me), "http://example.org/tablet", rootId, null);
        List<String> inApp = List.of("http://example.org/beta", "http://example.org/alpha", "http://example.org/tablet");
        AppHost.waitFor(() -> inApp.equals(titlesInApp(root)));
        assertEquals(inApp, titlesInApp(root));
        AppHost.waitFor(() -> false);
        assertEquals(List.of("tess", "Beta renamed", "http://example.org/alpha", "http://example.org/tablet"), titles(rootId));
    }

    @Test
    public void aVisitOfATreeIsCountedOnTheGateway() throws Exception {
        UserSpaces me = AppHost.signUpAndLoad("uma");
        NodeId rootId = me.getUserWorld().treeId;
        // The main screen opens on the user's root tree: the visit is sent after a while, and the
        // tree's hits are read back as the tree's screens read them.
        Robolectric.buildActivity(GLActivity.class).setup();
        AppHost.waitFor(() -> !Integer.valueOf(0).equals(hits(rootId)));
        assertEquals(1, hits(rootId));
    }

    /** The tree's hits, as TreeLoadTask reads them (getTreeTotalHitsAndPearlCount), or null. */
    private static Object hits(NodeId treeId) {
        try {
            return ((List<?>) AppHost.call("getTreeTotalHitsAndPearlCount", null, treeId)).get(0);
        } catch (InterruptedException e) {
            return null;
        }
    }

    @Test
    public void aTreeBackgroundIsUploadedToTheGateway() throws Exception {
        UserSpaces me = AppHost.signUpAndLoad("vera");
        GLActivity gl = Robolectric.buildActivity(GLActivity.class).setup().get();
        // Android binds the upload service the background screen asks for.
        Application app = RuntimeEnvironment.getApplication();
        BackgroundUploadService service = Robolectric.buildService(BackgroundUploadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BackgroundUploadService.class), service.onBind(null));

        // The root tree's background screen (the edit star's background item), its gallery button.
        SessionManager.instance.executor.pushFragmentController(gl, new CustomizeBackgroundController(me.getUserWorld().tree.getRootNode()));
        AppHost.waitFor(() -> gl.findViewById(android.R.id.button2) != null);
        // The gallery gives back a picture: it is uploaded at once.
        AppHost.pickFromGallery(gl, "sky.png");
        AppHost.waitFor(() -> !gateway.avatars.isEmpty());
        assertEquals("the gateway has the background", 1, gateway.avatars.size());
    }

    /** The tree's titles on the gateway, or none when the read fails. */
    private static List<String> titles(NodeId treeId) {
        try {
            return AppHost.titlesOnGateway(treeId);
        } catch (InterruptedException e) {
            return List.of();
        }
    }
}
