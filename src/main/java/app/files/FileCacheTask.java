/*
 * Runs one file cache operation per instance off the main thread, with mode choosing both the
 * background work and the follow-up in onPostExecute. The objects in primary and secondary, and
 * the type of params, depend on mode, so callers must pair them as each case casts them.
 * doInBackground does only the file I/O and returns a File, byte array, Boolean or null.
 * onPostExecute turns that into a delivery, a decoded cache hit, a scheduled cache task or a
 * failure notice. Modes 1 to 3 take the resource key from params[0], while delete mode takes it
 * from secondary.
 */
package app.files;



import lookup.CacheLookup;

import loading.ReloadTask;

import app.download.ResourceDownloadManager;

import app.cache3.FileCacheEntry;

import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.background.SelectableTask;
import app.data3.DataHelper;
import app.dispatch2.Dispatcher;
import download.Decoder;
import download.DownloadRequest;
import download.ResourceDownloader;
import app.editor.TaggedCallback;
import network.FetchOptions;
import app.filecache.FileCacheManager;
import app.database.LogUtils;
import app.metrics.proto.TransportTask;
import app.navigation2.RecyclerChildHelper;
import app.sprite.LogoFileTask;
import app.tree.EditablePage;
import app.data.UrlUploadItem;
import app.util2.AppUtils;
import app.promo.AsyncWorkTask;
import app.dispatch3.MultiTypeWorker;
import com.google.android.gms.internal.play_billing.C_2;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.net.URL;

public final class FileCacheTask extends SelectableTask {
    // 0 copies upload content to a temp file, 1 reads a cached file, 2 writes bytes, 3 copies a file, other values delete a file
    public final int mode;
    /**
     * Mode 0: an AsyncWorkTask holding the page, activity and callback; mode 1: a CacheLookup;
     * modes 2 and 3: a LogoFileTask; delete mode: a FileCacheManager.
     */
    public final Object primary;
    /**
     * Mode 0: a UrlUploadItem whose resource supplies the content Uri; modes 2 and 3: a
     * FileCacheEntry read after the write; delete mode: the file key.
     */
    public final Object secondary;

    public FileCacheTask(int mode, Object primary, Object secondary) {
        super("SQLiteFileCache", 1);
        this.mode = mode;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (this.mode) {
            case 0:
                Void[] voids = (Void[]) params;
                Uri uri = ((UrlUploadItem) this.secondary).resource.status;
                AsyncWorkTask asyncWorkTask = (AsyncWorkTask) this.primary;
                String extension = ((EditablePage) asyncWorkTask.payload).model2.extension;
                BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) asyncWorkTask.extra;
                // The temp file takes the page's extension; a failed creation or a failed Uri copy
                // both yield null, which onPostExecute treats as a cue to download instead.
                File createTempImageFile = AppUtils.createTempImageFile(baseFragmentActivity, extension);
                if (createTempImageFile == null) {
                    LogUtils.logString("unable to create temp file");
                } else if (!C_2.copyUriToFile(baseFragmentActivity, uri, createTempImageFile)) {
                    LogUtils.logSerializablePair("copy failed while trying to get content from uri", uri);
                    createTempImageFile = null;
                } else {
                    LogUtils.toLogString("copy successful", uri);
                }
                return createTempImageFile;
            case 1:
                String[] keys = (String[]) params;
                // A null result here is handled in onPostExecute as a file the cache database
                // knows but the file system lacks.
                return C_2.readFileToByteArray(AppUtils.createExternalResourceFile((Context) ((CacheLookup) this.primary).fileCacheManager.context, keys[0]));
            case 2:
                String[] keys2 = (String[]) params;
                LogoFileTask logoFileTask = (LogoFileTask) this.primary;
                // Writes the bytes held in the LogoFileTask's secondary to the key's file and
                // returns a Boolean success flag.
                return C_2.writeByteArrayToFile(AppUtils.createExternalResourceFile((Context) ((FileCacheManager) logoFileTask.cacheManager).context, keys2[0]), (byte[]) logoFileTask.secondary, false);
            case 3:
                String[] keys3 = (String[]) params;
                LogoFileTask logoFileTask2 = (LogoFileTask) this.primary;
                File createExternalResourceFile3 = AppUtils.createExternalResourceFile((Context) ((FileCacheManager) logoFileTask2.cacheManager).context, keys3[0]);
                // Like mode 2, but copies the File held in the LogoFileTask's secondary.
                return C_2.copyFile((File) logoFileTask2.secondary, createExternalResourceFile3);
            default:
                String[] keys4 = (String[]) params;
                FileCacheManager fileCacheManager = (FileCacheManager) this.primary;
                // The key comes from secondary, not params, and the delete outcome is only logged;
                // onPostExecute does nothing for this mode.
                String fileKey = (String) this.secondary;
                LogUtils.logTriple("delete file", fileKey, C_2.deleteQuietly(AppUtils.createExternalResourceFile((Context) fileCacheManager.context, fileKey)));
                return null;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        Object secondaryValue = this.secondary;
        switch (this.mode) {
            case 0:
                File file = (File) result;
                AsyncWorkTask asyncWorkTask = (AsyncWorkTask) this.primary;
                DownloadCallback downloadCallback = (DownloadCallback) asyncWorkTask.input;
                // With no local copy, the page goes through the regular download path with the
                // same callback.
                if (file == null) {
                    LogUtils.toLogString("Unable to get content from url upload data, will start download");
                    android.support.v4.media.session.a_2.prepareDocumentFile((BaseFragmentActivity) asyncWorkTask.extra, (EditablePage) asyncWorkTask.payload, null, null, downloadCallback);
                    return;
                }
                C_2.deliverDocumentFile((BaseFragmentActivity) asyncWorkTask.extra, file, (EditablePage) asyncWorkTask.payload, null, null, true, true, downloadCallback);
                return;
            case 1:
                byte[] bytes = (byte[]) result;
                if (bytes != null) {
                    RecyclerChildHelper helper = ((CacheLookup) this.primary).request;
                    URL url = (URL) helper.second;
                    LogUtils.logPair(url, "file cache hit for url");
                    TransportTask transportTask = (TransportTask) helper.first;
                    String format = (String) helper.third;
                    LogUtils.logPair(url, "onResourceLoadedFromFileCache");
                    // Decodes with the TransportTask's decoder and the format stored in the
                    // lookup's request.
                    Object decoded = ((Decoder) transportTask.decoder).decode(bytes, format);
                    if (decoded != null) {
                        Assertions.checkNotNull(url);
                        Assertions.checkNotNull(decoded);
                        FetchOptions fetchOptions = (FetchOptions) transportTask.fetchOptions;
                        // When caching is allowed, the decoded value goes into the in-memory map
                        // under the key FetchOptions.appendQuery builds from the URL and format,
                        // before it is dispatched.
                        if (fetchOptions.allowCache) {
                            fetchOptions.network.put(FetchOptions.appendQuery(url, format), decoded);
                        }
                        transportTask.dispatchResult(url, decoded, format);
                        return;
                    }
                    // An undecodable cache entry is reported as a failure, then the resource is
                    // fetched again over the network with a new downloader.
                    transportTask.dispatchFailure(url, format);
                    MultiTypeWorker multiTypeWorker = new MultiTypeWorker(3, transportTask, url, format, false);
                    DownloadRequest downloadRequest = new DownloadRequest(transportTask, url);
                    ResourceDownloadManager httpClient = (ResourceDownloadManager) transportTask.httpClient;
                    new ResourceDownloader(httpClient, downloadRequest, multiTypeWorker).execute(new URL[]{url});
                    return;
                }
                LogUtils.logSerializable("resource found in db but not on the file system");
                // Bytes missing on disk start a ReloadTask built on this task.
                new ReloadTask(this, 6).execute(new Void[0]);
                return;
            case 2:
                Boolean written = (Boolean) result;
                LogoFileTask logoFileTask = (LogoFileTask) this.primary;
                if (written) {
                    LogUtils.toLogString("file write successful");
                    // After a successful write, a cache task is scheduled with the entry's
                    // inMyAccount flag and whether the URL contains file/download/.
                    FileCacheManager.scheduleTask((FileCacheManager) logoFileTask.cacheManager, ((FileCacheEntry) secondaryValue).inMyAccount, ((URL) logoFileTask.payload).toString().contains("file/download/"), new TaggedCallback(this, 6));
                    return;
                }
                // A failed write notifies the LogoFileTask's extra, cast here to
                // app.version.Dispatcher but to app.dispatch2.Dispatcher in mode 3.
                LogUtils.logSerializable("error writing file");
                ((app.version.Dispatcher) logoFileTask.extra).onFailed();
                return;
            case 3:
                Boolean written2 = (Boolean) result;
                LogoFileTask logoFileTask2 = (LogoFileTask) this.primary;
                if (written2) {
                    LogUtils.toLogString("file write successful");
                    // Differs from mode 2 only in the callback object passed and the Dispatcher
                    // type used on failure.
                    FileCacheManager.scheduleTask((FileCacheManager) logoFileTask2.cacheManager, ((FileCacheEntry) secondaryValue).inMyAccount, ((URL) logoFileTask2.payload).toString().contains("file/download/"), new DataHelper(this, 8));
                    return;
                }
                LogUtils.logSerializable("error writing file");
                ((Dispatcher) logoFileTask2.extra).onFailed();
                return;
            default:
                return;
        }
    }

    /**
     * Shortcut for mode 0; it passes a different task name to SelectableTask than the general
     * constructor.
     */
    public FileCacheTask(AsyncWorkTask asyncWorkTask, UrlUploadItem urlUploadItem) {
        super("DocumentOpenHelper", 1);
        this.mode = 0;
        this.primary = asyncWorkTask;
        this.secondary = urlUploadItem;
    }
}
