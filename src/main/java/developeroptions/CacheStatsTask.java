/*
 * Loads two sets of cache statistics for the developer options screen and writes each as text into
 * a TextView of the given view. The mode comes from the order of the constructor arguments: (View,
 * activity) gives mode 1 and (activity, View) gives mode 0. doInBackground opens the matching DAO,
 * computes its stats and closes it. onPostExecute then prints the returned list into
 * cache_statistics for mode 0 or into sql_version for mode 1.
 */
package developeroptions;

import android.view.View;
import android.widget.TextView;

import com.lansano.pearldroid.R;

import java.util.List;

import app.activity.BaseFragmentActivity;
import app.background.SelectableTask;
import app.data.OfflinePearlDao;
import app.data.UrlUploadDao;

public final class CacheStatsTask extends SelectableTask {
    /**
     * Mode 0 reads OfflinePearlDao stats and any other value reads UrlUploadDao stats; the two
     * constructors only ever set 0 or 1.
     */
    public final int mode;
    public final View view;
    public final BaseFragmentActivity host;

    public CacheStatsTask(View view, BaseFragmentActivity baseFragmentActivity) {
        super("DeveloperOptionsFragment", 0);
        this.mode = 1;
        this.view = view;
        this.host = baseFragmentActivity;
    }

    public CacheStatsTask(BaseFragmentActivity baseFragmentActivity, View view) {
        super("DeveloperOptionsFragment", 0);
        this.mode = 0;
        this.host = baseFragmentActivity;
        this.view = view;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        switch (this.mode) {
            case 0:
                objArr = (Void[]) objArr;
                OfflinePearlDao offlinePearlDao = OfflinePearlDao.getInstance(this.host);
                offlinePearlDao.openReadable();
                try {
                    return offlinePearlDao.computeStats();
                } finally {
                    // The DAO is closed (and its lock released) even if computing the stats throws.
                    offlinePearlDao.close2();
                }
            default:
                objArr = (Void[]) objArr;
                UrlUploadDao uploadDao;
                // The shared UrlUploadDao is created lazily under the class lock, so callers
                // entering this block at the same time end up with one instance.
                synchronized (UrlUploadDao.class) {
                    if (UrlUploadDao.instance == null) {
                        UrlUploadDao.instance = new UrlUploadDao(this.host);
                    }
                    uploadDao = UrlUploadDao.instance;
                }
                uploadDao.openDatabase();
                try {
                    return uploadDao.computeStats();
                } finally {
                    uploadDao.close2();
                }
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (this.mode) {
            case 0:
                List list = (List) result;
                ((TextView) this.view.findViewById(R.id.cache_statistics)).setText(String.valueOf(list));
                break;
            default:
                List list2 = (List) result;
                ((TextView) this.view.findViewById(R.id.sql_version)).setText(String.valueOf(list2));
                break;
        }
    }
}
