/*
 * Finishes work tied to a stored upload row, or a premium value, on a background thread. The mode
 * picks the job in both doInBackground and onPostExecute. Mode 0 marks the row with status 2 and
 * logs the new item. Mode 1 deletes the upload data. Mode 2 deletes the row and returns the local
 * File so onPostExecute can remove it and its ".x1" and ".x4" siblings. Any other mode sends an
 * IntAmfUpdate through TreeStore.updateUser. Each job gets the application from
 * SessionManager.instance.
 */
package app.upload;

import android.content.ContentValues;

import app.amf.update.IntAmfUpdate;
import app.background.SelectableTask;
import app.core.SessionManager;
import app.data.UrlUploadDao;
import app.data.UrlUploadItem;
import app.database.PearlUtils;
import app.storage.TreeStore;
import app.tree.PageModel;
import app.version.Dispatcher;

import com.lansano.pearldroid.application.PearlDroidApplication;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import util.files.PathUtils;

import java.io.File;

public final class UploadTerminationTask extends SelectableTask {
    /**
     * In modes 0 to 2 this is the upload row id. In any other mode it is the first value given to
     * IntAmfUpdate.
     */
    public final int urlId;
    public final int mode;

    /**
     * This form always uses the "DocumentUploadTerminationHelper" tag.
     */
    public UploadTerminationTask(int urlId, int operation, boolean unused) {
        super("DocumentUploadTerminationHelper", 0);
        mode = operation;
        this.urlId = urlId;
    }

    public UploadTerminationTask(int urlId, int operation) {
        // Operation 3 gets the tag "PremiumStatusManager", and any other operation gets
        // "ImageUploadService". Operation 3 reaches the default case of both switches.
        super(operation == 3 ? "PremiumStatusManager" : "ImageUploadService", 0);
        this.mode = operation;
        this.urlId = urlId;
    }

    @Override
    public final Object doInBackground(Object[] paramArrayOfParams) {
        switch (mode) {
            case 0:
                Void[] voids = (Void[]) paramArrayOfParams;
                PearlDroidApplication localPearlDroidApplication = SessionManager.instance.application;
                UrlUploadDao localUrlUploadDao;
                // lazily created shared DAO instance
                synchronized (UrlUploadDao.class) {
                    if (UrlUploadDao.instance == null) {
                        UrlUploadDao.instance = new UrlUploadDao(localPearlDroidApplication);
                    }
                    localUrlUploadDao = UrlUploadDao.instance;
                }
                localUrlUploadDao.openDatabase();
                long rowId = urlId;
                try {
                    UrlUploadItem urlUploadItem = (UrlUploadItem) localUrlUploadDao.findById(rowId);
                    // A found row is rewritten with status 2 and its existing resource, and the
                    // new item goes to onPostExecute. A missing row returns null, and the DAO is
                    // closed in finally either way.
                    if (urlUploadItem != null) {
                        UrlUploadItem newUrlUploadItem = new UrlUploadItem(urlId, 2, urlUploadItem.resource);
                        ContentValues localContentValues = UrlUploadDao.toContentValues(newUrlUploadItem);
                        localUrlUploadDao.updateRow(urlId, localContentValues);
                        return newUrlUploadItem;
                    }
                } finally {
                    localUrlUploadDao.close2();
                }
                return null;
            case 1:
                Void[] nothing = (Void[]) paramArrayOfParams;
                PearlDroidApplication localPearlDroidApplication2 =  SessionManager.instance.application;
                Dispatcher dispatcher = new Dispatcher(localPearlDroidApplication2, 1);
                dispatcher.deleteUrlUploadData(urlId);
                return null;
            case 2:
                Void[] voids2 = (Void[]) paramArrayOfParams;
                PearlDroidApplication localPearlDroidApplication3 =  SessionManager.instance.application;
                Dispatcher dispatcher2 = new Dispatcher(localPearlDroidApplication3, 1);
                UrlUploadItem localUrlUploadItem = dispatcher2.getUrlUploadData(urlId);
                // The row is deleted here, so after this only the returned File still points at
                // the local copy.
                if (localUrlUploadItem != null) {
                    ResourceInfo localResourceInfo = localUrlUploadItem.resource;
                    dispatcher2.deleteUrlUploadData(urlId);
                    String ingredients = localResourceInfo.uri.getPath();
                    String localObject = PathUtils.getExtension(localResourceInfo.name);

                    // For a video extension, the path passed on is c0_2.concat(path, ".jpg")
                    // rather than the URI path itself.
                    if (PageModel.isVideoExtension(localObject)) {
                        ingredients = c0_2.concat(ingredients, ".jpg");
                    }
                    return new File(ingredients);
                } else {
                    return null;
                }
            default:
                Void[] voids3 = (Void[]) paramArrayOfParams;
                PearlDroidApplication localPearlDroidApplication4 =  SessionManager.instance.application;
                TreeStore treeStore = new TreeStore(localPearlDroidApplication4, 1);

                // urlId and 2 are passed to updateUser inside an IntAmfUpdate.
                IntAmfUpdate premiumUpdate = new IntAmfUpdate(urlId, 2);
                treeStore.updateUser(premiumUpdate);
                return null;
        }
    }

    @Override
    public final void onPostExecute(Object paramObject) {
        switch (mode) {
            case 0:
                UrlUploadItem urlUploadItem = (UrlUploadItem) paramObject;
                PearlUtils.toLogString("file flagged as uploaded", urlUploadItem);
                return;
            case 1:
                Void voids = (Void) paramObject;
                return;
            case 2:
                File file = (File) paramObject;
                // A null File means doInBackground found no upload row, so only a message is
                // logged.
                if (file != null) {
                    // The file and its ".x1" and ".x4" siblings are each passed to
                    // C_2.deleteQuietly before the deletion is logged with the urlId.
                    C_2.deleteQuietly(file);
                    C_2.deleteQuietly(new File(file.getAbsolutePath() + ".x1"));
                    C_2.deleteQuietly(new File(file.getAbsolutePath() + ".x4"));
                    PearlUtils.toLogString("local file", file, "deleted for urlId", urlId);
                } else {
                    PearlUtils.toLogString("local file already deleted for urlId", urlId);
                }
                return;
        }
        // Mode 3, and any other value above 2, logs that the premium level was saved.
        Void premiumPromotionVal = (Void) paramObject;
        PearlUtils.toLogString("premium level saved");
    }
}
