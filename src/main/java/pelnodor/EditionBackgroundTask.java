/*
 * Runs one of three background jobs, chosen by the constructor that built it. mode records that
 * choice and target holds the host, and both doInBackground and onPostExecute switch on mode and
 * cast target back. Mode 0 hands a File for the page's upload path and its first string to C_2.l0,
 * then records success or failure on the controller. Mode 1 passes the activity to
 * AppUtils.cleanFileDirectories. Mode 2 filters a path list through the host's file cache and
 * passes the result to a NodeLoadTask.
 */
package pelnodor;

import app.sprite.BitmapCache;
import app.tree.loading.NodeLoadTask;

import app.activity.BaseFragmentActivity;
import app.background.SelectableTask;
import app.cache.sync.CacheSaveTask;
import app.core.SessionManager;
import app.data3.DataHelper;
import app.database.PearlUtils;
import app.tree.NodeId;
import app.util2.AppUtils;
import app.webeditor.EditorStep;
import com.google.android.gms.internal.play_billing.C_2;

import java.io.File;
import java.util.List;

public final class EditionBackgroundTask extends SelectableTask {

    public final int mode;

    public final Object target;

    public EditionBackgroundTask(PelnoDorController host) {
        super("PelnoDorController", 1);
        this.mode = 0;
        this.target = host;
    }

    public EditionBackgroundTask(BaseFragmentActivity host) {
        super("SynchronizationSettingsFragment", 1);
        this.mode = 1;
        this.target = host;
    }

    public EditionBackgroundTask(CacheSaveTask host) {
        super("SQLiteFileCache", 1);
        this.mode = 2;
        this.target = host;
    }

    @Override
    public final Object doInBackground(Object[] obj) {
        switch (mode) {
            case 0:
                // Mode 0 expects at least one string. ScriptResultCallback passes the folder
                // description, the title line followed by the content, as element 0.
                String[] files = (String[]) obj;
                PelnoDorController host1 = (PelnoDorController) target;
                File descrFile = new File(host1.page.model2.uploadPath);
                return C_2.l0(descrFile, files[0]);
            case 1:
                BaseFragmentActivity host = (BaseFragmentActivity)target;
                AppUtils.cleanFileDirectories(host);
                return null;
            default:
                // Mode 2 expects a List array whose element 0 is the path list; the filtered list
                // comes back as the result.
                List salvagedPath = ((List [])obj)[0];
                return ((CacheSaveTask)target).fileCache.filterExistingFiles(salvagedPath);

        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (mode) {
            case 0:
                // The mode 0 background result is read as a Boolean. True also drops the page's
                // node from the shared bitmap cache, but only when the node id is set.
                Boolean saved = (Boolean) result;
                PearlUtils.toLogString("save result", saved);
                PelnoDorController host1 = (PelnoDorController) target;
                host1.step = (saved) ? EditorStep.STEP_SUCCEEDED : EditorStep.STEP_FAILED;

                if (saved) {
                    DataHelper dataHelper = SessionManager.instance.requestFactory;
                    NodeId nodeId = host1.page.modifiedAt;
                    if (nodeId != null) {
                        ((BitmapCache) dataHelper.target).remove(nodeId);
                        PearlUtils.toLogString("Invalidated cache for node: " + nodeId);
                    }
                }

                // Runs on both outcomes, so the editor's fragment shows the new step.
                host1.notifyStateChanged();
                break;
            case 1:
                PearlUtils.toLogString("all files deleted");
                break;
            default:
                List paths = (List) result;
                new NodeLoadTask(this, 7).execute(new List[]{paths});
        }
    }
}
