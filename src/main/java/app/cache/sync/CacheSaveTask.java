package app.cache.sync;

import amf.service.AmfBridge;
import app.account.AccountCreateCallback;
import app.account.LoginCallback;
import app.actions.ActionCallback;
import app.avatar.TaskResultCallback;
import app.background.SelectableTask;
import app.cache.TemplateCacheCallback;
import app.cache.UserCacheCallback;
import app.cache.UserSaveCallback;
import app.cache2.UserRecord;
import app.callbacks.MultiCallback;
import app.core.SessionManager;
import app.data.UrlUploadItem;
import app.database.table.PageContentFragment;
import app.database.PearlUtils;
import app.filecache.FileCacheManager;
import app.helpers.UrlIdPair;
import app.resource.PearlCreationCallback;
import com.lansano.api.amf.tree.PearlAmf;
import app.metrics.proto.TransportTask;
import app.navigation2.RecyclerChildHelper;
import app.net.ResultCallback;
import app.storage.TreeStore;
import app.tree.PageModel;
import app.util2.AppUtils;
import com.google.android.gms.internal.play_billing.C_2;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import download.Decoder;
import network.FetchOptions;
import pelnodor.EditionBackgroundTask;
import web.UrlParser;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * Background work on the local caches, then a hand-over on the main thread. The mode fixes what is
 * read or written and who gets the result:
 * 0 and 1 store the custom parameters a MultiCallback received, 2 and 4 the tree hashes a
 * ListResultDispatcher received, 3 those an ActionCallback received; each then passes the list on.
 * 6 reads the cached logged user, 7 to 9 store a loaded user before passing it on.
 * 14 looks a URL up in the file cache, 17 frees the least recently used files of a full cache,
 * 18 removes a URL from it.
 * 20 finds the local copy of a page's upload and shows it, or the document's default preview, on
 * the page screen.
 * 21 keeps the file of a document upload under its new url id, then hands the id and url on.
 * 22 keeps the file of a pearl just created from a resource under its url id, then hands the pearl
 * to the creation's own handler.
 */
public final class CacheSaveTask extends SelectableTask {
    public final int mode;
    public final Object owner;
    public final Object value;
    // The file cache of modes 14 and 18.
    public final FileCacheManager fileCache;

    public CacheSaveTask(Object owner, List result, int mode) {
        super("SQLiteCache", 0);
        this.mode = mode;
        this.owner = owner;
        this.value = result;
        this.fileCache = null;
    }

    public CacheSaveTask(int mode, Object owner, Object value) {
        super("SQLiteCache", 0);
        this.mode = mode;
        this.owner = owner;
        this.value = value;
        this.fileCache = null;
    }

    public CacheSaveTask(PageContentFragment fragment, PageModel page) {
        super("SQLiteCache", 0);
        this.mode = 20;
        this.owner = fragment;
        this.value = page;
        this.fileCache = null;
    }

    public CacheSaveTask(TaskResultCallback callback, String tag, UrlIdPair urlId) {
        super(tag, 0);
        this.mode = 21;
        this.owner = callback;
        this.value = urlId;
        this.fileCache = null;
    }

    public CacheSaveTask(PearlCreationCallback callback, PearlAmf pearl) {
        super("SQLiteCache", 0);
        this.mode = 22;
        this.owner = callback;
        this.value = pearl;
        this.fileCache = null;
    }

    public CacheSaveTask(FileCacheManager fileCache, Object callback, int mode, boolean unused) {
        super("SQLiteFileCache", 1);
        this.mode = mode;
        this.owner = callback;
        this.value = null;
        this.fileCache = fileCache;
    }

    @Override
    public final Object doInBackground(Object... params) {
        TreeStore store = new TreeStore(SessionManager.instance.application, 1);
        switch (mode) {
            case 0:
            case 1:
                store.saveCustomParameters((List) value);
                return value;
            case 2:
            case 3:
            case 4:
                store.updateHashesAndCustomParameters((List) value);
                return value;
            case 6: {
                UserRecord record = store.getReadOnlyUser();
                return record != null ? record.toUserAmf() : null;
            }
            case 7:
            case 8:
            case 9:
                store.saveUser((UserAmf) value);
                return value;
            case 14: {
                // A fresh entry is read from disk and decoded like a download; null is a miss.
                URL url = (URL) params[0];
                String key = fileCache.getFreshCacheKey(url);
                if (key == null) {
                    return null;
                }
                File file = AppUtils.createExternalResourceFile((android.content.Context) fileCache.target, key);
                byte[] data = file.exists() ? C_2.readFileToByteArray(file) : null;
                if (data == null) {
                    return null;
                }
                RecyclerChildHelper loader = (RecyclerChildHelper) owner;
                TransportTask task = (TransportTask) loader.first;
                return ((Decoder) task.second).decode(data, (String) loader.third);
            }
            case 17:
                return fileCache.getLeastRecentlyUsedFiles((Boolean) params[0], (Boolean) params[1]);
            case 18: {
                String key = FileCacheManager.encodeUrl(UrlParser.normalize((URL) params[0]));
                if (key == null) {
                    return false;
                }
                AppUtils.createExternalResourceFile((android.content.Context) fileCache.target, key).delete();
                return fileCache.openCache().delete2(key);
            }
            case 20:
                // params[0] is the page's url id, under which its upload is kept.
                return new app.version.Dispatcher(SessionManager.instance.application, 1).getUrlUploadData((Integer) params[0]);
            case 21: {
                // The callback holds the document's file (first) and the upload callback (second).
                UrlIdPair pair = (UrlIdPair) value;
                new app.version.Dispatcher(SessionManager.instance.application, 1)
                        .addUrlUpload(((Long) pair.id).intValue(), (ResourceInfo) ((TaskResultCallback) owner).first);
                return pair;
            }
            case 22: {
                // The creation callback holds the resource the pearl was made from.
                PearlAmf pearl = (PearlAmf) value;
                new app.version.Dispatcher(SessionManager.instance.application, 1)
                        .addUrlUpload(pearl.height, (ResourceInfo) ((PearlCreationCallback) owner).payload);
                return pearl;
            }
            default:
                throw new IllegalStateException("unknown cache task mode " + mode);
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (mode) {
            case 0:
            case 1:
                ((ResultCallback) ((MultiCallback) owner).target).onSuccess(result);
                return;
            case 2:
            case 4:
                ((ListResultDispatcher) owner).listener.onSuccess((List) result);
                return;
            case 3:
                ((ResultCallback) ((ActionCallback) owner).target).onSuccess(result);
                return;
            case 6: {
                LoginCallback callback = (LoginCallback) value;
                // A cache miss asks the gateway, and the answer is cached on its way back.
                if (result != null) {
                    PearlUtils.toLogString("cache hit for logged user");
                    callback.onSuccess(result);
                } else {
                    PearlUtils.toLogString("cache miss for logged user");
                    ((AmfBridge) owner).getLoggedUser(AmfBridge.wrapCallbackIfCacheEnabled(callback));
                }
                return;
            }
            case 7:
                ((UserCacheCallback) owner).callback.onSuccess(result);
                return;
            case 8:
                ((TemplateCacheCallback) owner).userService.onUserLoaded((UserAmf) result);
                return;
            case 9:
                ((UserSaveCallback) owner).accountCreateCallback.onSuccess(result);
                return;
            case 14: {
                RecyclerChildHelper loader = (RecyclerChildHelper) owner;
                URL url = (URL) loader.second;
                String query = (String) loader.third;
                // A miss, or a file that no longer decodes, is downloaded by the loader.
                if (result == null) {
                    loader.onFailed();
                    return;
                }
                PearlUtils.logPair(url, "file cache hit for url");
                TransportTask task = (TransportTask) loader.first;
                FetchOptions options = (FetchOptions) task.fourth;
                if (options.allowCache) {
                    options.network.put(FetchOptions.appendQuery(url, query), result);
                }
                task.dispatchResult(url, result, query);
                return;
            }
            case 17:
                // The files are deleted, then their rows, by the file cache's own task.
                if (!((List) result).isEmpty()) {
                    new EditionBackgroundTask(this).execute(new List[]{(List) result});
                }
                return;
            case 20: {
                PageContentFragment fragment = (PageContentFragment) owner;
                PageModel page = (PageModel) value;
                UrlUploadItem item = (UrlUploadItem) result;
                URL local = item != null ? UrlParser.parse(String.valueOf(item.resource.uri)) : null;
                if (local != null) {
                    fragment.loadImageResource(local, false);
                    return;
                }
                // Without the upload's copy, the document's default preview is shown.
                String preview = PearlUtils.getPreviewUrl(page.previousVersion, page.extension);
                if (preview != null) {
                    fragment.loadImageResource(UrlParser.parse(preview), true);
                }
                return;
            }
            case 21:
                ((ResultCallback) ((TaskResultCallback) owner).second).onSuccess(result);
                return;
            case 22:
                ((ServiceResultHandler) ((PearlCreationCallback) owner).owner).onSuccess(result);
                return;
            default:
                PearlUtils.toLogString("removed from file cache", result);
                return;
        }
    }
}
