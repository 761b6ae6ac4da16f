/*
 * Gives the sync tasks one place to reach the cached trees, pearls and user. Each method hands its
 * call straight to a TreeStore made when the manager is built.
 */
package app.storage;

import android.content.Context;

import app.cache2.PearlDao;
import app.cache2.TreeDao;
import app.cache2.UserDao;
import app.cache2.UserRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The cached trees, pearls and user as the sync tasks read and write them: the tables of a
 * {@link TreeStore}.
 */
public final class CacheDaoManager {
    public final TreeStore store;

    public CacheDaoManager(Context context, int kind) {
        // Each manager builds its own TreeStore, and kind is passed on unchanged.
        this.store = new TreeStore(context, kind);
    }

    public PearlDao getTreeCache() {
        return store.getTreeCache();
    }

    public TreeDao getHierarchyDb() {
        return store.getHierarchyDb();
    }

    public UserDao getUserDb() {
        return store.getUserDb();
    }

    public UserRecord getReadOnlyUser() {
        return store.getReadOnlyUser();
    }

    /**
     * The list comes back untyped, as the store returns it.
     */
    public ArrayList getHierarchyTrees() {
        return store.getHierarchy();
    }

    public void saveTrees(List trees) {
        store.saveTrees(trees);
    }

    public void saveLastRightUpdate(double lastRightUpdate) {
        store.saveLastRightUpdate(lastRightUpdate);
    }
}
