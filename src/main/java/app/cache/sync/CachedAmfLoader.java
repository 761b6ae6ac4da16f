/*
 * Serves either one tree's pearls (mode 0) or the user's tree hierarchy (mode 1) from the local
 * cache database, and falls back to the network service when the cache cannot answer.
 * doInBackground reads the cache off the main thread and returns a record, a snapshot or null.
 * onPostExecute then either hands the cached data straight to the ServiceResultHandler or asks the
 * AmfBridge to load it. The mode set by the constructor picks the branch in both methods, and any
 * mode other than 0 takes the hierarchy branch.
 */
package app.cache.sync;

import app.background.SelectableTask;

import amf.service.AmfBridge;

import app.cache.HierarchySnapshot;

import app.core.CacheHolder;
import app.core.SessionManager;

import app.cache2.PearlDao;
import app.cache2.PearlRecord;
import app.cache2.UserDao;
import app.cache2.UserRecord;

import app.database.PearlUtils;

import app.net.ResultCallback;

import app.storage.CacheDaoManager;

import app.tree.NodeId;
import app.tree.loading.TreeReturnCallback;
import app.tree.loading.TreeSyncListener;

import com.lansano.api.amf.tree.TreeAmf;
import com.google.android.gms.internal.play_billing.C_2;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class CachedAmfLoader extends SelectableTask {
    // 0 loads the pearls of a tree, 1 loads the user's hierarchy
    public final int mode;
    /**
     * Both constructors store an AmfBridge here, and onPostExecute casts it back to AmfBridge
     * before a network load.
     */
    public final C_2 service;
    public final ResultCallback callback;
    /**
     * In mode 0 this is the tree whose pearls are looked up. In mode 1 it is only passed on to
     * loadUserAndTheirTrees after a cache miss.
     */
    public final NodeId treeId;
    /**
     * Used only on a cache miss, where it is passed unchanged to the network load.
     */
    public final boolean refresh;


    /**
     * Mode 0. The callback must be a ServiceResultHandler, because onPostExecute casts it back to one.
     */
    public CachedAmfLoader(final AmfBridge amfService, final NodeId id, final ServiceResultHandler treeCallback, boolean ref) {
        super("CachedAmfTreeService", 0);
        mode = 0;
        service = amfService;
        treeId = id;
        callback = treeCallback;
        refresh = ref;
    }

    /**
     * The parameters are the same as the mode 0 constructor's but in a different order, and that
     * order alone selects mode 1.
     */
    public CachedAmfLoader(final AmfBridge amfService, final ServiceResultHandler userCallback, final NodeId id, boolean ref) {
        super("CachedAmfUserService", 0);
        mode = 1;
        service = amfService;
        callback = userCallback;
        treeId = id;
        refresh = ref;
    }

    @Override
    public final Object doInBackground(final Object... params) {
        switch (mode) {
            case 0: {
                final CacheDaoManager cacheDaoManager = new CacheDaoManager(SessionManager.instance.application, 1);
                // The NodeId is narrowed to int before the lookup.
                final int id = (int) treeId.id;
                PearlUtils.toLogString("getPearls");
                final PearlDao pearlDao = cacheDaoManager.getTreeCache();
                final PearlRecord pearlRecord;
                // The single lookup runs inside a transaction, and the DAO is closed in the
                // finally block whether or not the read succeeds.
                try {
                    final SQLiteDatabase database = (SQLiteDatabase) pearlDao.database;
                    database.beginTransaction();
                    pearlRecord = (PearlRecord) pearlDao.findById(id);
                    database.setTransactionSuccessful();
                    database.endTransaction();
                } finally {
                    pearlDao.close2();
                }
                // A cached record counts as a hit only when mustReloadHierarchy returns false for
                // the read-only user. Otherwise null is returned, so onPostExecute goes to the
                // network.
                if (pearlRecord != null) {
                    final boolean emptyUserTable = android.support.v4.media.session.a_2.mustReloadHierarchy(cacheDaoManager.getReadOnlyUser());
                    if (emptyUserTable){
                        PearlUtils.toLogString("shouldReloadPearls: connectivity is OK but hierarchy is old");
                    } else{
                        return pearlRecord;
                    }
                }
                return null;
            }
            default: {
                final CacheDaoManager cacheDaoManager = new CacheDaoManager(SessionManager.instance.application, 1);
                final UserRecord userRecord = cacheDaoManager.getReadOnlyUser();
                final HierarchySnapshot snapshot;
                // The hierarchy is read from the cache only when a user record exists and
                // mustReloadHierarchy returns false. A null snapshot means a miss.
                if (userRecord != null && !android.support.v4.media.session.a_2.mustReloadHierarchy(userRecord)) {
                    final ArrayList trees = cacheDaoManager.getHierarchyTrees();
                    PearlUtils.toLogString("getLastRightUpdate");
                    final UserDao userDao = cacheDaoManager.getUserDb();
                    final double lastRightUpdate;
                    try {
                        final UserRecord storedUser = (UserRecord) userDao.findById(1L);
                        // The stored user is always looked up at id 1. If it is missing, 0.0 is
                        // used, which onPostExecute treats as a miss because it requires a
                        // positive timestamp.
                        lastRightUpdate = storedUser != null ? storedUser.lastRightUpdate : 0.0;
                    } finally {
                        userDao.close2();
                    }
                    snapshot = new HierarchySnapshot(trees, lastRightUpdate);
                } else {
                    snapshot = null;
                }
                return snapshot;
            }
        }
    }	    

    @Override
    public final void onPostExecute(final Object oResult) {
        switch (mode) {
            case 0: {
                final PearlRecord pearlRecord = (PearlRecord) oResult;
                ServiceResultHandler fragmentHost = (ServiceResultHandler) callback;
                TreeAmf result = (pearlRecord != null ?
                        pearlRecord.toAmf() :
                        null);
                if (result != null) {
                    PearlUtils.toLogString( "cache hit for pearls");
                    // The cached tree is delivered right away. When the sync monitor reports
                    // editable, a background refresh follows.
                    fragmentHost.onTreeLoaded(result, null);
                    SessionManager session = SessionManager.instance;
                    if (session.syncMonitor.isEditable()) {
                        // A tree whose treeId equals its ownerId triggers a refresh of the whole
                        // hierarchy for the current user's account. Any other tree refreshes only
                        // itself.
                        if (result.treeId == result.ownerId) {
                            PearlUtils.toLogString("triggering reload of hierarchy and tree id", treeId);
                            NodeId accountId = session.currentUser.key;
                            PearlUtils.toLogString("CACHE! refreshCacheForHierarchy");
                            CacheHolder.instance.userService.refreshCacheForHierarchy(accountId, new TreeSyncListener(treeId, 1),true);
                        } else {
                            PearlUtils.toLogString( "triggering reload of tree id",treeId);
                            PearlUtils.toLogString("CACHE! refreshCacheForTree");
                            CacheHolder.instance.treeService.refreshCacheForTree(treeId, new RefreshCallback(0),true);
                        }
                    }
                } else {
                    PearlUtils.toLogString( "cache miss for pearls with treeId",treeId, "result is null? " , (oResult == null));

                    ((AmfBridge) service).loadTreeAndPearls(treeId, ((android.support.v4.media.session.a_2.isBusinessCacheWritable() ? new TreeReturnCallback(fragmentHost, 1) : fragmentHost)), refresh);
                }
                return;
            }
            default: {
                ServiceResultHandler fragmentHost = (ServiceResultHandler) callback;
                final HierarchySnapshot snapshot = (HierarchySnapshot) oResult;
                if (snapshot != null) {
                    final ArrayList trees = snapshot.items;
                    final double lastRightUpdate = snapshot.timestamp;
                    // Both conditions must hold for a hit. For example, three cached trees with
                    // lastRightUpdate 0.0 still fall through to the network load.
                    if (!trees.isEmpty() && lastRightUpdate > 0.0) {
                        PearlUtils.toLogString("cache hit for hierarchy");
                        // The third argument is always a new empty list on a cache hit.
                        fragmentHost.onUserSynced(null, trees, new ArrayList<>(), lastRightUpdate);
                        return;
                    }
                }
                PearlUtils.toLogString("cache miss for hierarchy");
                if (android.support.v4.media.session.a_2.isBusinessCacheWritable()) {
                    PearlUtils.toLogString("CACHE! GetUserAndTheirTreesCallback");
                    // When the cache is writable, the network result goes through a
                    // TreeSyncListener wrapping the original handler.
                    fragmentHost = new TreeSyncListener(fragmentHost, 2);
                }
                ((AmfBridge) service).loadUserAndTheirTrees(treeId, fragmentHost, refresh);
                return;
            }
        }
    }

}
