/*
 * Empties one local store in the background, picked by mode. Mode 0 clears the offline pearl DAO
 * and mode 1 the URL upload DAO. Mode 2 first resets the prefetch status of every tree in the
 * stored hierarchy, then clears the file cache table. Each store is opened before clearing and
 * closed after. The task always returns null, and only mode 2 logs anything when it is done.
 */
package developeroptions;

import com.lansano.api.amf.tree.TreeAmf;

import java.util.Iterator;

import app.activity.BaseFragmentActivity;
import app.background.SelectableTask;
import app.data.OfflinePearlDao;
import app.data.UrlUploadDao;
import app.database.PearlUtils;
import app.storage.TreeStore;
import app.cache3.FileCacheTable;

public final class ClearCacheTask extends SelectableTask {
    public final int mode;
    public final BaseFragmentActivity host;

    /**
     * SyncActionListener uses this with mode 0 or 1; a mode of 2 or above takes the tree and file
     * cache path.
     */
    public ClearCacheTask(int mode, BaseFragmentActivity baseFragmentActivity) {
        super("DeveloperOptionsFragment", 0);
        this.mode = mode;
        this.host = baseFragmentActivity;
    }

    /**
     * Always mode 2, tagged for the synchronization settings screen rather than developer options.
     */
    public ClearCacheTask(BaseFragmentActivity baseFragmentActivity) {
        super("SynchronizationSettingsFragment", 0);
        this.mode = 2;
        this.host = baseFragmentActivity;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        switch (this.mode) {
            case 0:
                objArr = (Void[]) objArr;
                OfflinePearlDao offlinePearlDao = OfflinePearlDao.getInstance(this.host);
                offlinePearlDao.openDatabase();
                offlinePearlDao.clear();
                offlinePearlDao.close2();
                break;
            case 1:
                objArr = (Void[]) objArr;
                UrlUploadDao uploadDao;
                // This is the same lazy creation of the shared upload DAO as in CacheStatsTask,
                // guarded by the class lock.
                synchronized (UrlUploadDao.class) {
                    if (UrlUploadDao.instance == null) {
                        UrlUploadDao.instance = new UrlUploadDao(this.host);
                    }
                    uploadDao = UrlUploadDao.instance;
                }
                uploadDao.openDatabase();
                try {
                    uploadDao.clear();
                } finally {
                    uploadDao.close2();
                }
                break;
            default:
                objArr = (Void[]) objArr;
                // Each tree id from getHierarchy gets updatePrefetchStatus(id, false, false)
                // before the file cache rows are cleared; an empty hierarchy just skips the loop.
                TreeStore treeStore = new TreeStore(this.host, 1);
                Iterator it = treeStore.getHierarchy().iterator();
                while (it.hasNext()) {
                    treeStore.updatePrefetchStatus(((TreeAmf) it.next()).treeId, false, false);
                }
                FileCacheTable fileCacheTable;
                synchronized (FileCacheTable.class) {
                    if (FileCacheTable.instance == null) {
                        FileCacheTable.instance = new FileCacheTable(this.host);
                    }
                    fileCacheTable = FileCacheTable.instance;
                }
                // The table is closed in finally, so a clear that throws does not leave it open.
                fileCacheTable.openDatabase();
                try {
                    fileCacheTable.clear();
                } finally {
                    fileCacheTable.close2();
                }
                break;
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        // Modes 0 and 1 only cast the null result; mode 2 logs that the database was cleared.
        switch (this.mode) {
            case 0:
                Void result = (Void) obj;
                break;
            case 1:
                Void result2 = (Void) obj;
                break;
            default:
                Void result3 = (Void) obj;
                PearlUtils.toLogString("database cleared");
                break;
        }
    }
}
