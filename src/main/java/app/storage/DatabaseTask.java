/*
 * Runs one of four database jobs in the background, chosen by the operation code, then logs in
 * onPostExecute. Operation 0 increments a trackable's stored count and stamps it with the current
 * time. Operation 1 rewrites an upload row's status and resource fields. Operation 2 deletes
 * upload data. Any other value resets the prefetch flags of every tree in the stored hierarchy.
 * Each job gets the application from SessionManager.instance.
 */
package app.storage;

import android.content.ContentValues;

import app.background.SelectableTask;
import app.core.SessionManager;
import app.data.UrlUploadDao;
import app.data.UrlUploadItem;
import app.database.PearlUtils;
import app.version.Dispatcher;

import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.pearldroid.analytics.trackable.Trackable;
import com.lansano.pearldroid.application.PearlDroidApplication;
import com.lansano.pearldroid.io.resource.ResourceInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public final class DatabaseTask extends SelectableTask {
    /**
     * Read by both doInBackground and onPostExecute, so both switch on the same value.
     */
    public final int operation;

    public DatabaseTask(String tag, int operation) {
        super(tag, 0);
        this.operation = operation;
    }

    @Override
    public final Object doInBackground(Object[] paramArrayOfParams) {
        switch (operation) {
            case 0:
                // Only the first element is used; an empty array throws
                // ArrayIndexOutOfBoundsException.
                Identifiable[] trackables = (Identifiable[]) paramArrayOfParams;
                PearlDroidApplication localPearlDroidApplication =  SessionManager.instance.application;
                TreeStore treeStore = new TreeStore(localPearlDroidApplication, 0);
                Identifiable inputTrackable = trackables[0];
                TrackableTable trackableTable = treeStore.getTrackableCache();
                try {
                    Trackable existingTrackable = (Trackable) trackableTable.queryById(inputTrackable.getId());
                    Date now = new Date(System.currentTimeMillis());
                    // A trackable that is not yet stored is added first, so the update below has a
                    // row to change.
                    if (existingTrackable == null) {
                        existingTrackable = treeStore.addTrackable(inputTrackable.getId(), now);
                    }
                    // Example: a stored count of 4 is written back as 5, dated now.
                    int count = existingTrackable.count + 1;
                    String trackableId = inputTrackable.getId();
                    Trackable updatedTrackable = new Trackable(trackableId, count, now);
                    ContentValues updatedValues = TrackableTable.toContentValues(updatedTrackable);
                    trackableTable.updateById(trackableId, updatedValues);
                } catch (Exception e) {
                    PearlUtils.logSerializable(e.getMessage());
                } finally {
                    trackableTable.close2();
                }
                return null;
            case 1:
                Integer[] ids = (Integer[]) paramArrayOfParams;
                PearlDroidApplication localPearlDroidApplication2 =  SessionManager.instance.application;
                Integer urlId = ids[0];
                int id = urlId;
                UrlUploadDao urlUploadDao;
                // lazily created shared DAO instance
                synchronized (UrlUploadDao.class) {
                    if (UrlUploadDao.instance == null) {
                        UrlUploadDao.instance = new UrlUploadDao(localPearlDroidApplication2);
                    }
                    urlUploadDao = UrlUploadDao.instance;
                }
                urlUploadDao.openDatabase();
                long rowId = id;
                try {
                    UrlUploadItem urlUploadItem = (UrlUploadItem) urlUploadDao.findById(rowId);
                    if (urlUploadItem != null) {
                        ResourceInfo resourceInfo = urlUploadItem.resource;
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("id", urlId);
                        // Status 2 is written along with the resource's length, origin ordinal,
                        // name and URI string, under the same id.
                        contentValues.put("url_upload_data_status", Integer.valueOf(2));
                        contentValues.put("LENGTH", Long.valueOf(resourceInfo.length));
                        contentValues.put("TYPE", Integer.valueOf(resourceInfo.origin.ordinal()));
                        contentValues.put("NAME", resourceInfo.name);
                        contentValues.put("URI", resourceInfo.uri.toString());
                        urlUploadDao.updateRow(id, contentValues);
                    }
                } finally {
                    urlUploadDao.close2();
                }
                return null;
            case 2:
                Integer[] urlIds = (Integer[]) paramArrayOfParams;
                PearlDroidApplication localPearlDroidApplication3 =  SessionManager.instance.application;
                Dispatcher dispatcher = new Dispatcher(localPearlDroidApplication3, 1);
                // Only the first id in the array is deleted.
                dispatcher.deleteUrlUploadData(urlIds[0]);
                return null;
        }
        // The Void[] input is not read. Each tree from getHierarchy gets
        // updatePrefetchStatus(treeId, false, false).
        Void[] nothing = (Void[]) paramArrayOfParams;
        PearlDroidApplication localPearlDroidApplication4 = SessionManager.instance.application;
        TreeStore treeStore2 = new TreeStore(localPearlDroidApplication4, 1);
        ArrayList hierarchyTree = treeStore2.getHierarchy();
        Iterator it = hierarchyTree.iterator();
        for (;it.hasNext();) {
            treeStore2.updatePrefetchStatus(((TreeAmf) it.next()).treeId, false, false);
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object paramObject) {
        // Operations 0 and 1 log nothing; operation 2 and the fallback each log one message.
        switch (operation) {
            case 0:
                Void trackables = (Void) paramObject;
                return;
            case 1:
                Void ids = (Void) paramObject;
                return;
            case 2:
                Void urlIds = (Void) paramObject;
                PearlUtils.toLogString(new Object[] { "url upload data deleted" });
                return;
        }
        Void dbLocal = (Void) paramObject;
        PearlUtils.toLogString(new Object[] { "database cleared" });
    }
}
