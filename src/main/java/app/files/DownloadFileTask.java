/*
 * Copies a downloaded file into the app's external Downloads directory off the main thread, then
 * reports the outcome through a DownloadCallback. doInBackground picks the destination name,
 * copies the source, optionally deletes it, and returns the new File or null. onPostExecute
 * handles a non-null file when sync is requested, a user is logged in and the account syncs
 * automatically: it hands the copy to the file cache under a scrap URL. It then passes the file
 * and its extension to onFileReady. A null result goes to onFailed, and the cache step never
 * changes which callback fires.
 */
package app.files;

import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.assertions.DebugAssert;
import app.background.SelectableTask;
import app.core.SessionManager;
import app.dispatch2.Dispatcher;
import app.filecache.FileCacheManager;
import web.UrlParser;
import app.database.LogUtils;
import util.files.PathUtils;
import app.sprite.LogoFileTask;
import app.tree.EditablePage;
import app.tree.PageModel;
import app.ui.ViewUtils;
import app.util2.AppUtils;
import com.google.android.gms.internal.play_billing.C_2;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.net.URL;
import com.lansano.pearldroid.R;

public final class DownloadFileTask extends SelectableTask {
    public final boolean deleteSource;
    public final String fileName;
    public final File target;
    public final BaseFragmentActivity host;
    public final DownloadCallback callback;
    public final EditablePage request;
    public final boolean syncEnabled;
    public final String url;
    /**
     * Selects url over the page's scrap URL as the cache key, and fileName over the page's
     * extension for the callback's extension.
     */
    public final boolean useGivenUrl;

    public DownloadFileTask(File target, String fileName, EditablePage request,
                            BaseFragmentActivity host, boolean deleteSource, boolean syncEnabled,
                            boolean useGivenUrl, String url, DownloadCallback callback) {
        super("DocumentOpenHelper", 1);
        this.target = target;
        this.fileName = fileName;
        this.request = request;
        this.host = host;
        this.deleteSource = deleteSource;
        this.syncEnabled = syncEnabled;
        this.useGivenUrl = useGivenUrl;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        File externalFilesDir;
        File file;
        Void[] voids = (Void[]) params;
        LogUtils.toLogString("createFileForIntent", this.target);
        // With no explicit name, the node name is used plus a dot and the extension: node "report"
        // with extension "pdf" gives "report.pdf", while a null or empty extension gives just
        // "report".
        String name = this.fileName;
        if (name == null) {
            PageModel node = this.request.model2;
            StringBuilder sb = new StringBuilder();
            sb.append(ViewUtils.getNodeName(node));
            String extension = node.extension;
            sb.append(extension != null && extension.length() > 0 ? "." + extension : "");
            name = sb.toString();
        }
        LogUtils.toLogString("fileName");
        if (AppUtils.isExternalStorageMounted()) {
            Assertions.check("external storage is unavailable", AppUtils.isExternalStorageMounted());
            externalFilesDir = this.host.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            LogUtils.logPair(externalFilesDir, "download external dir");
            file = new File(externalFilesDir, name);
            LogUtils.logPair(file, "created external download file");
            if (!C_2.copyFile(this.target, file)) {
                LogUtils.logSerializable("copy to external download file failed");
                // The partial copy is removed and null is returned before the delete step, so the
                // source survives a failed copy.
                file.delete();
                return null;
            }
        } else {
            LogUtils.logSerializable("external storage is not available");
            // Without external storage, null is returned and onFailed follows, yet the source is
            // still deleted if deleteSource is set.
            file = null;
        }
        // The source is deleted whenever deleteSource is set, unless a started copy failed.
        if (this.deleteSource) {
            this.target.delete();
        }
        return file;
    }

    @Override
    public final void onPostExecute(Object result) {
        File file = (File) result;
        String extension;
        if (file != null) {
            // Caching is tried only when syncing was requested, a user is logged in, and the
            // account syncs the app's authority automatically.
            if (this.syncEnabled && SessionManager.instance.currentUser != null) {
                Context context = this.host;
                Account account = AppUtils.getAccount(context, true);
                if (account == null ? false : ContentResolver.getSyncAutomatically(account, context.getString(R.string.sync_authority))) {
                    String scrapUrl = this.useGivenUrl ? this.url : this.request.getScrapUrl();
                    DebugAssert.assertTrue("", file.length() > 0);
                    // Empty files are never handed to the cache.
                    if (file.length() > 0) {
                        FileCacheManager fileCacheManager = SessionManager.instance.userActionHandler;
                        URL url2 = UrlParser.parse(scrapUrl);
                        Dispatcher dispatcher = new Dispatcher(scrapUrl, file, 21, false);
                        URL cacheUrl = UrlParser.normalize(url2);
                        // The cache write is skipped, and the dispatcher told of failure, when the
                        // httpClient property disables file cache writes or storage is not
                        // mounted.
                        if (!SessionManager.instance.httpClient.getBooleanProperty("file.cache.write.disabled") && AppUtils.isExternalStorageMounted()) {
                            new LogoFileTask(fileCacheManager, file, cacheUrl, dispatcher, 2).execute(new URL[]{cacheUrl});
                        } else {
                            dispatcher.onFailed();
                        }
                    }
                }
            }
            if (this.useGivenUrl) {
                extension = PathUtils.getExtension(this.fileName);
            } else {
                extension = this.request.model2.extension;
            }
            this.callback.onFileReady(file, extension);
            return;
        }
        this.callback.onFailed();
    }
}
