package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SyncResult;
import android.os.Bundle;
import android.os.Environment;

import amf.service.AmfBridge;
import app.cache2.PearlRecord;
import app.core.SessionManager;
import app.state.UserSpaces;
import app.storage.TreeStore;
import app.tree.PearlTree;
import app.util2.AppUtils;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.pearldroid.application.PearlDroidApplication;
import com.lansano.pearldroid.syncadapter.SyncService;
import gateway.GatewayServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        gateway = AppHost.startGateway();
    }

    @After
    public void stopGateway() {
        gateway.stop();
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
        UserSpaces me = AppHost.signUpAndLoad("sybil");
        PearlTree root = SessionManager.instance.getNavigationManager()
                .getOrCreateLoader(me.getWorldTree().id, null, false).getTree(me.getUserWorld().treeId);
        AppHost.addPage(me, root, "http://example.org/one");
        AppHost.addPage(me, root, "http://example.org/two");
        PearlDroidApplication context = SessionManager.instance.application;
        new TreeStore(context, 1).saveUser(AmfBridge.toUserAmf(me));
        // The user left the app; the card is there, with room for the cache.
        SessionManager.instance.setCurrentActivity(null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(context.getExternalFilesDir(null), 100000, 50000, 50000);

        // Android creates the sync service, then runs its adapter for the account the login made.
        Robolectric.buildService(SyncService.class).create();
        String authority = context.getString(R.string.sync_authority);
        Runnable sync = () -> SyncService.syncAdapter.onPerformSync(AppUtils.getAccount(context, false), new Bundle(),
                authority, null, new SyncResult());
        sync.run();
        int rootId = (int) root.getId().value;
        assertEquals(List.of("sybil", "http://example.org/one", "http://example.org/two"), storedTitles(context, rootId));
        assertTrue("its resources are prefetched", stored(context, rootId).resourcePrefetchDone);

        // A page added on another device comes with the next sync; the stored ones stay.
        AppHost.call("createPearl", AmfBridge.toUserAmf(me), "http://example.org/three", rootId, null);
        sync.run();
        assertEquals(List.of("sybil", "http://example.org/one", "http://example.org/two", "http://example.org/three"),
                storedTitles(context, rootId));
    }
}
