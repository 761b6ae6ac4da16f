/*
 * Packs several unrelated helpers into one class, each selected by the kind fixed at construction
 * and each reading the untyped slots in its own layout. Kind 0 is the builder that
 * EventInternal.toBuilder fills and build turns back into an event. Kind 1 fills a request bundle
 * and sends it along one of two messaging paths, and kind 2 keeps call and download samples. Kind
 * 3 is a URL fetcher that gathers callbacks per key in a map and tries a memory cache, then a file
 * cache, before downloading. Kind 4 steps between pearls across rows, kind 5 maps drawable ids to
 * tint lists, kind 6 holds an editor card's text views, and kinds 7 and 8 fetch a document into a
 * temp file and hand it on. Callers must use the methods matching the kind, since each kind puts
 * different types in the slots.
 */
package app.metrics.proto;

import views.ViewAction;

import util.PackageAccess;

import tint.TintFilters;

import tint.ThemeColors;

import tint.DrawableChecks;

import tasks.PendingResult;

import storage.UsageStorage;

import state.AppState;

import settings.Settings;

import rpc.RpcRequest;

import rpc.RpcExecutor;

import rpc.RpcClient;

import rpc.ResponseMapper;

import rpc.MessengerClient;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import app.activity.BaseFragmentActivity;
import app.util2.AppUtils;
import app.assertions.Assertions;
import app.util.BitUtils;
import app.cache.sync.CacheSaveTask;
import app.files.DownloadCallback;
import color.ColorBlend;
import matrix.BitMatrix;
import common.DefaultUsageInfo;
import common.UsageInfo;
import core.CoreApp;
import app.ui.ViewUtils;
import app.pincode.ConfirmDialog;
import dispatch.AppMetadata;
import app.dispatch.Callback;
import app.ui.drawables.DrawableHelper;
import executors.MainExecutor;
import download.Decoder;
import download.DownloadRequest;
import download.Fetcher;
import download.ResourceDownloader;
import download.ResultCallback;
import network.FetchOptions;
import app.filecache.FileCacheManager;
import util.files.PathUtils;
import gms.GmsMetadata;
import inject.LazyValue;
import installations.AuthToken;
import installations.IdProvider;
import installations.IdProviderImpl;
import app.download.DownloadListener;
import cache.SizedCache;
import app.navigation2.RecyclerChildHelper;
import app.tree.EditablePage;
import app.tree.PageModel;
import app.pearl.layout.PearlLayout;
import app.pearl.layout.PearlRow;
import app.dispatch2.Dispatcher;
import scene.section.ControllerNode;
import net.ixrino.CallSample;
import net.ixrino.SpeedSample;
import app.editor.TaggedCallback;
import web.UrlParser;
import app.database.PearlUtils;
import app.version.LibraryVersionSet;
import app.dispatch3.MultiTypeWorker;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicLong;

/** The meaning of the six slots depends on {@code kind}. */
public final class TransportTask implements Fetcher, DownloadListener {
    /**
     * Fixed at construction. onFailed switches on it, and it decides which slot layout the other
     * methods may assume.
     */
    public final int kind;
    public Object first, sixth, second, third, fourth, fifth;
    // Kind 2 (the call and download monitor): the same objects as third, fourth and fifth for
    // service calls, first, sixth and second for downloads; the lists are replaced by their users.
    public Object callIdCounter, pendingCalls, recentCalls, idCounter, activeDownloads, recentSamples;
    // Kind 3: the decoder, the fetch options, the manager handed to every download and the queue
    // that times them (delegate).
    public Object decoder, fetchOptions, httpClient, executor, delegate;
    // Kind 4: a drop plan, filled by MoveSectionInteractor.
    public Object row, prevNode, nextNode, targetNode, prevSection, nextSection;
    // Kind 6: the text views of an editor card.
    public Object authorTextView, editorsView, contentView;

    /**
     * Leaves every slot null so that the caller can fill it, as EventInternal.toBuilder does for
     * kind 0. The boolean is ignored.
     */
    public TransportTask(int kind, boolean unused) {
        this.kind = kind;
    }

    public TransportTask(int kind) {
        this.kind = kind;
        // Only kind 5 gets the id tables. Every other kind, not just 2, falls to the default and
        // gets the counters, maps and lists.
        switch (kind) {
            case 5:
                // Groups of drawable ids; resolveColorStateList tests membership in the arrays
                // held in second, fifth and sixth.
                first = new int[]{2131165273, 2131165271, 2131165190};
                second = new int[]{2131165214, 2131165255, 2131165221, 2131165216, 2131165217, 2131165220, 2131165219};
                third = new int[]{2131165270, 2131165272, 2131165207, 2131165263, 2131165264, 2131165266, 2131165268,
                        2131165265, 2131165267, 2131165269};
                fourth = new int[]{2131165245, 2131165205, 2131165244};
                fifth = new int[]{2131165261, 2131165274};
                sixth = new int[]{2131165193, 2131165199, 2131165194, 2131165200};
                return;
            default:
                first = idCounter = new AtomicLong();
                sixth = activeDownloads = new HashMap<>();
                second = recentSamples = new LinkedList<>();
                third = callIdCounter = new AtomicLong();
                fourth = pendingCalls = new HashMap<>();
                fifth = recentCalls = new LinkedList<>();
                return;
        }
    }

    /**
     * Looks up the six text views once so that forEachTextView can visit them without further
     * lookups. The named aliases point at the same views as first, second and third.
     */
    public TransportTask(View view /* Type 6 */) {
        kind = 6;
        fourth = (TextView) view.findViewById(2131231397);
        fifth = (TextView) view.findViewById(2131231401);
        sixth = (TextView) view.findViewById(2131231396);
        third = (TextView) view.findViewById(2131231398);
        second = (TextView) view.findViewById(2131231399);
        first = (TextView) view.findViewById(2131231392);
        authorTextView = first;
        editorsView = second;
        contentView = third;
    }

    /**
     * Every download started by fetch is given the one BitMatrix in first, which httpClient and
     * executor also reference. sixth starts as an empty map from keyed URL to waiting callbacks.
     */
    public TransportTask(FetchOptions fetchOptions, FileCacheManager fileCacheManager, // Type 3
            Decoder fileDecoder, TransportTask owner) {
        kind = 3;
        sixth = new HashMap<>();
        first = new BitMatrix(2);
        httpClient = executor = first;
        this.fourth = this.fetchOptions = fetchOptions;
        this.third = fileCacheManager;
        this.second = this.decoder = fileDecoder;
        this.fifth = this.delegate = owner;
    }

    /**
     * Calls ensureActive before reading the app's context, then keeps the app, the metadata, a new
     * RpcClient and the three providers for fillRequestBundle and sendRequest.
     */
    public TransportTask(
            CoreApp firebaseApp,
            AppMetadata metadata,
            LazyValue versionProvider,
            LazyValue usageProvider,
            IdProvider idProvider
    ) { // Type 1
        kind = 1;
        int flags = RpcClient.flags;
        firebaseApp.ensureActive();
        Context context = firebaseApp.context;
        RpcClient rpcClient = new RpcClient(context);
        this.first = firebaseApp;
        this.second = metadata;
        this.third = rpcClient;
        this.fourth = versionProvider;
        this.fifth = usageProvider;
        this.sixth = idProvider;
    }

    public TransportTask(BaseFragmentActivity baseFragmentActivity, // Type 7
            EditablePage editablePage, String objectUrl, String relativePathName, DownloadCallback downloadCallback,
            URL url) {
        kind = 7;
        this.second = baseFragmentActivity;
        this.third = editablePage;
        this.first = objectUrl;
        this.fourth = relativePathName;
        this.fifth = downloadCallback;
        this.sixth = url;
    }

    public TransportTask(BaseFragmentActivity activity, File tempFile, EditablePage page, // Type 8
            String objectUrl, String relativePathName, DownloadCallback downloadCallback) {
        kind = 8;
        this.second = activity;
        this.third = tempFile;
        this.fourth = page;
        this.first = objectUrl;
        this.fifth = relativePathName;
        this.sixth = downloadCallback;
    }

    /**
     * Chains a RetryContinuation bound to this object after task, run through a new MainExecutor.
     */
    public PendingResult continueWithRetry(PendingResult task) {
        RetryContinuation continuation = new RetryContinuation(this);
        return task.then(new MainExecutor(), continuation);
    }

    /**
     * Fills bundle with sender and scope, app identifiers, OS and services versions, a hashed app
     * name, the installation token and id, and usage headers when they are due. The appid lookup
     * sits outside any try, so its ExecutionException or InterruptedException reaches the caller,
     * while a token failure only leaves the auth header out.
     */
    public void fillRequestBundle(String sender, String scope, Bundle bundle)
            throws InterruptedException, ExecutionException {
        bundle.putString("scope", scope);
        bundle.putString("sender", sender);
        // subtype repeats the sender value.
        bundle.putString("subtype", sender);
        CoreApp coreApp = (CoreApp) this.first;
        coreApp.ensureActive();
        String value = coreApp.options.appId;
        bundle.putString("gmp_app_id", value);
        AppMetadata metadata = (AppMetadata) this.second;
        int gmsVersion;
        // The services version code is cached on the shared metadata under its lock. When the
        // package is missing, the cache stays 0, so each call repeats the lookup and sends "0".
        synchronized (metadata) {
            if (metadata.gmsVersion == 0) {
                PackageInfo packageInfo;
                try {
                    packageInfo = metadata.context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.toString();
                    packageInfo = null;
                }
                if (packageInfo != null) {
                    metadata.gmsVersion = packageInfo.versionCode;
                }
            }
            gmsVersion = metadata.gmsVersion;
        }
        bundle.putString("gmsv", Integer.toString(gmsVersion));
        bundle.putString("osv", Integer.toString(Build.VERSION.SDK_INT));
        bundle.putString("app_ver", ((AppMetadata) this.second).getAppVersion());
        AppMetadata versionMetadata = (AppMetadata) this.second;
        // loadVersionInfo runs only while versionName is still null, and the lock stops concurrent
        // callers from loading it twice.
        synchronized (versionMetadata) {
            if (versionMetadata.versionName == null) {
                versionMetadata.loadVersionInfo();
            }
            value = versionMetadata.versionName;
        }
        bundle.putString("app_ver_name", value);
        CoreApp namedApp = (CoreApp) this.first;
        namedApp.ensureActive();
        String appNameHash = namedApp.name;
        try {
            // Flag 11 is URL_SAFE, NO_WRAP and NO_PADDING together, so the SHA-1 digest of the app
            // name becomes a one-line URL-safe string with no trailing '='.
            appNameHash = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(appNameHash.getBytes()), 11);
        } catch (NoSuchAlgorithmException e) {
            appNameHash = "[HASH-ERROR]";
        }
        bundle.putString("firebase-app-name-hash", appNameHash);
        try {
            String token = ((AuthToken) ViewUtils.awaitTask(((IdProviderImpl) this.sixth).fetchToken())).value;
            // A null or empty token leaves the header out rather than sending an empty value.
            if (!TextUtils.isEmpty(token)) {
                bundle.putString("Goog-Firebase-Installations-Auth", token);
            }
        } catch (ExecutionException | InterruptedException e) {
        }
        bundle.putString("appid", (String) ViewUtils.awaitTask(((IdProviderImpl) this.sixth).fetchId()));
        bundle.putString("cliv", "fcm-23.2.1");
        UsageInfo usageInfo = (UsageInfo) ((LazyValue) this.fifth).get();
        LibraryVersionSet libraryVersionSet = (LibraryVersionSet) ((LazyValue) this.fourth).get();
        // The usage headers need both providers to yield a value; if either is null, they are
        // skipped.
        if (usageInfo != null && libraryVersionSet != null) {
            DefaultUsageInfo defaultUsageInfo = (DefaultUsageInfo) usageInfo;
            int logType = 1;
            synchronized (defaultUsageInfo) {
                long currentTimeMillis = System.currentTimeMillis();
                UsageStorage usageStorage = (UsageStorage) defaultUsageInfo.storageProvider.get();
                boolean shouldRecord;
                synchronized (usageStorage) {
                    shouldRecord = usageStorage.shouldRecord(currentTimeMillis);
                }
                // When shouldRecord is true, the formatted date is written with commit, which
                // writes synchronously, and is also set on the storage. logType then becomes 3;
                // otherwise it stays 1.
                if (shouldRecord) {
                    synchronized (usageStorage) {
                        String date = usageStorage.formatDate(System.currentTimeMillis());
                        SharedPreferences sharedPreferences = usageStorage.preferences;
                        sharedPreferences.edit().putString("last-used-date", date).commit();
                        usageStorage.setLastUsedDate(date);
                    }
                    logType = 3;
                }
            }
            // logType is only ever 1 or 3, so the headers go out only after a record was taken
            // above.
            if (logType != 1) {
                bundle.putString("Firebase-Client-Log-Type", Integer.toString(BitUtils.ordinal(logType)));
                bundle.putString("Firebase-Client", libraryVersionSet.describeVersions());
            }
        }
    }

    /**
     * Returns a failed result instead of throwing when filling the bundle fails, so callers see
     * every failure through the PendingResult.
     */
    public PendingResult sendRequest(String sender, String scope, Bundle data) {
        try {
            fillRequestBundle(sender, scope, data);
        } catch (InterruptedException | ExecutionException e) {
            PendingResult failed = new PendingResult();
            failed.fail(e);
            return failed;
        }
        RpcClient rpcClient = (RpcClient) this.third;
        GmsMetadata metadata = rpcClient.metadata;
        int gmsVersion;
        // This cache lives on the client's own GmsMetadata, separate from the AppMetadata cache
        // used while filling the bundle, so each cache keeps its own copy of the version code.
        synchronized (metadata) {
            if (metadata.gmsVersion == 0) {
                PackageInfo packageInfo;
                try {
                    packageInfo = PackageAccess.of(metadata.context).context.getPackageManager()
                            .getPackageInfo("com.google.android.gms", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    int length = String.valueOf(e).length() + 23;
                    new StringBuilder(length);
                    packageInfo = null;
                }
                if (packageInfo != null) {
                    metadata.gmsVersion = packageInfo.versionCode;
                }
            }
            gmsVersion = metadata.gmsVersion;
        }
        // A version code of 12000000 or more uses the messenger client. Lower versions, including
        // 0 when the package was not found, use the older RPC send if the service status is
        // nonzero, and otherwise fail with MISSING_INSTANCEID_SERVICE. For example, version
        // 11900000 takes the older path.
        if (gmsVersion >= 12000000) {
            MessengerClient instance = MessengerClient.getInstance(rpcClient.context);
            int requestId;
            synchronized (instance) {
                // The id is taken and advanced under the shared instance's lock, so two senders
                // here cannot get the same id.
                requestId = instance.nextRequestId++;
            }
            return instance.submit(new RpcRequest(requestId, 1, data, 1)).then(RpcExecutor.INSTANCE, ResponseMapper.INSTANCE);
        } else if (rpcClient.metadata.getServiceStatus() != 0) {
            return rpcClient.send(data).thenTask(RpcExecutor.INSTANCE, new Dispatcher(rpcClient, data, 25, false));
        } else {
            IOException missing = new IOException("MISSING_INSTANCEID_SERVICE");
            PendingResult failed = new PendingResult();
            failed.fail(missing);
            return failed;
        }
    }

    /**
     * Mean of the durations in recentCalls using integer division, and 0 when the list is empty.
     * For durations 100, 150 and 155 it returns 405 / 3 = 135.
     */
    public long averageSampleDuration() {
        Iterator it = ((LinkedList) recentCalls).iterator();
        int count = 0;
        long total = 0;
        while (it.hasNext()) {
            CallSample sample = (CallSample) it.next();
            count++;
            total += sample.duration;
        }
        if (count != 0) {
            return total / count;
        }
        return 0L;
    }

    /**
     * Same averaging over the speeds in recentSamples, summed as a long. Any fraction is dropped,
     * so speeds 3 and 4 give 7 / 2 = 3.
     */
    public long averageSampleValue() {
        Iterator it = ((LinkedList) recentSamples).iterator();
        int count = 0;
        long total = 0;
        while (it.hasNext()) {
            SpeedSample sample = (SpeedSample) it.next();
            count++;
            total += sample.speed;
        }
        if (count != 0) {
            return total / count;
        }
        return 0L;
    }


    /**
     * Drops the memory-cache entry for url first. The file cache is touched only when external
     * storage is mounted, through a CacheSaveTask started with mode 18.
     */
    public void deleteCache(URL url) {
        PearlUtils.toLogString("deleteCache for url", url);
        SizedCache network = ((FetchOptions) fourth).network;
        network.remove(url);
        FileCacheManager fileCacheManager = (FileCacheManager) third;
        Callback callback = new Callback(fileCacheManager, 20);
        if (AppUtils.isExternalStorageMounted()) {
            new CacheSaveTask(fileCacheManager, callback, 18, false)
                    .execute(new URL[]{url});
        }
    }

    /**
     * Removes the waiting list for url plus query and calls onStart on each callback. Because of
     * the removal, a later fetch for the same key starts a new load. A key with no list is
     * ignored.
     */
    public void dispatchFailure(URL url, String query) {
        URL key = FetchOptions.appendQuery(url, query);
        List list = (List) ((HashMap) sixth).remove(key);
        if (list != null) {
            for (ResultCallback callback : (List<ResultCallback>) list) {
                callback.onStart();
            }
        }
    }



    /**
     * Delivers result to every callback waiting on url plus query, in the order they were added.
     * The list is removed first, so a callback that fetches again begins a new request instead of
     * joining a finished one.
     */
    public void dispatchResult(URL url, Object result, String query) {
        URL key = FetchOptions.appendQuery(url, query);
        List list = (List) ((HashMap) sixth).remove(key);
        if (list != null) {
            for (ResultCallback callback : (List<ResultCallback>) list) {
                callback.onResult(result);
            }
        }
    }

    /**
     * Visits the views in slot order fourth, fifth, sixth, second, third, first; a view that
     * findViewById did not find reaches action as null.
     */
    public void forEachTextView(ViewAction action) {
        action.accept((TextView) fourth);
        action.accept((TextView) fifth);
        action.accept((TextView) sixth);
        action.accept((TextView) second);
        action.accept((TextView) third);
        action.accept((TextView) first);
    }

    /**
     * Collects every missing required slot before failing. With first and fifth null, the message
     * is "Missing required properties: transportName uptimeMillis". second, the code, may stay
     * null, and fourth and fifth are unboxed from Long to long.
     */
    public EventInternal build() {
        String missing;
        if (first == null) {
            missing = " transportName";
        } else {
            missing = "";
        }
        if (third == null) {
            missing = missing.concat(" encodedPayload");
        }
        if (fourth == null) {
            missing = c0_2.concat(missing, " eventMillis");
        }
        if (fifth == null) {
            missing = c0_2.concat(missing, " uptimeMillis");
        }
        if (sixth == null) {
            missing = c0_2.concat(missing, " autoMetadata");
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        return new EventInternal((String) first, (Integer) second, (Payload) third, (Long) fourth, (Long) fifth,
                (HashMap) sixth);
    }

    /**
     * Returns the pearl at line rowIndex and the given column of row. It moves on to the next row
     * when that row is the plan's own row and rowIndex has run past row's end.
     */
    public ControllerNode findNextChild(int rowIndex, int column, PearlRow row) {
        PearlLayout layout = row.layout;
        int r = -1;
        // nextRow stays null when row is the layout's last row.
        int nextIndex = row.index + 1;
        PearlRow nextRow = null;
        if (nextIndex >= 0) {
            if (nextIndex < layout.rows.size()) {
                r = nextIndex;
            }
            if (r != -1) {
                nextRow = layout.rows.get(r);
            }
        }
        if (nextRow == this.row && rowIndex == row.rowCount()) {
            if (nextRow != null) {
                return findNextChild(0, column, nextRow);
            }
        } else {
            ArrayList orderedPearls = row.rowPearls;
            if (orderedPearls != null && orderedPearls.size() != 0 && rowIndex != row.rowCount()) {
                return row.pearlAt((row.columnCount() * rowIndex) + column);
            }
        }
        return null;
    }


    public ControllerNode findPreviousChild(int rowIndex, int column, PearlRow row) {
        if (row == this.row && rowIndex == 0) {
            PearlRow previousRow = row.previousRow();
            if (previousRow != null) {
                return findPreviousChild(previousRow.rowCount(), column, previousRow);
            }
        } else if (rowIndex != 0) {
            return row
                    .pearlAt((row.columnCount() * (rowIndex - 1)) + column);
        }
        return null;
    }

    /**
     * fetch, load and loadImage all take the plain path, with no forced refresh and no query, so
     * the memory and file caches are tried first.
     */
    @Override
    public void fetch(URL url, ResultCallback callback) {
        fetch(url, callback, false, null);
    }

    public void load(URL url, ResultCallback callback) {
        fetch(url, callback, false, null);
    }

    public void loadImage(URL url, ResultCallback callback) {
        fetch(url, callback, false, null);
    }


    /**
     * Keyed by url with query appended, so the same url with different queries is cached and
     * batched separately. Callbacks for one key share a list in sixth until dispatchResult or
     * dispatchFailure removes it.
     */
    public void fetch(URL url, ResultCallback callback, boolean refresh, String query) {
        HashMap pendingCallbacks = (HashMap) this.sixth;
        Object cachedValue;
        FetchOptions fetchOptions = (FetchOptions) this.fourth;
        URL queryUrl = FetchOptions.appendQuery(url, query);
        // A null callback fails here, before any state changes.
        Assertions.checkNotNull(callback);
        // A refresh skips both caches and replaces any list already waiting under the key with one
        // holding only this callback. It then downloads through the shared BitMatrix.
        if (refresh) {
            ArrayList list = new ArrayList<>();
            list.add(callback);
            pendingCallbacks.put(queryUrl, list);
            MultiTypeWorker worker = new MultiTypeWorker(3, this, url, query, false);
            DownloadRequest request = new DownloadRequest(this, url);
            BitMatrix matrix = (BitMatrix) this.first;
            new ResourceDownloader(matrix, request, worker)
                    .execute(new URL[]{url});
            return;
        }
        cachedValue = null;
        // With caching disabled, the memory cache is not read, but requests are still batched per
        // key below.
        if (fetchOptions.allowCache) {
            cachedValue = fetchOptions.network.get(FetchOptions
                    .appendQuery(url, query));
        }
        if (cachedValue != null) {
            PearlUtils.logPair(url, "memory cache hit for url");
            // A memory hit answers on the calling thread and never enters the waiting map.
            callback.onResult(cachedValue);
            return;
        }
        List callbacks = (List) pendingCallbacks.get(queryUrl);
        // The first request for a key creates the list and starts the lookup. Later requests only
        // append to the list and wait for its dispatch.
        if (callbacks == null) {
            ArrayList list = new ArrayList<>();
            list.add(callback);
            pendingCallbacks.put(queryUrl, list);
            FileCacheManager fileCacheManager = (FileCacheManager) third;
            RecyclerChildHelper loader = new RecyclerChildHelper(3, this, url, query, false);
            URL normalizedUrl = UrlParser.normalize(url);
            Settings settings = AppState.instance.settings;
            // The file cache is tried only when PearlUtils allows it for the normalized url, given
            // the settings flag (false when no settings exist), and external storage is mounted.
            // Otherwise the loader's onFailed is called right away.
            if (PearlUtils.shouldUseFileCache(normalizedUrl, settings != null ? settings.isEnabled() : false)
                    && AppUtils.isExternalStorageMounted()) {
                new CacheSaveTask(fileCacheManager, loader, 14, false).execute(new URL[]{normalizedUrl});
                return;
            }
            loader.onFailed();
            return;
        }
        callbacks.add(callback);
    }

    @Override
    public void onFailed() {
        // Kind 7 treats failure as a cache miss and starts a real download. Every other kind
        // passes the failure to the DownloadCallback in sixth, which only kind 8 stores there.
        switch (kind) {
            case 7: {
                PearlUtils.toLogString("not found in the cache");
                DownloadCallback downloadCallback = (DownloadCallback) this.fifth;
                // The callback gets onFinished first, then onFailed as well if no temp file can be
                // made below.
                downloadCallback.onFinished();
                final URL url = (URL) this.sixth;
                final BaseFragmentActivity activity = (BaseFragmentActivity) this.second;
                final EditablePage editablePage = (EditablePage) this.third;
                final String objectUrl = (String) this.first;
                String relativePathName = (String) this.fourth;
                PearlUtils.toLogString("downloadAndOpen");
                PageModel pageModel = editablePage.model2;
                // Uses relativePathName's extension when a path is given, else the page model's.
                // The result is passed both to the temp-file helper and to the dialog's callback.
                String extension = relativePathName != null ? PathUtils.getExtension(relativePathName)
                        : pageModel.extension;
                File file = AppUtils.createTempImageFile(activity, extension);
                if (file == null) {
                    downloadCallback.onFailed();
                    return;
                }
                final Uri uri = Uri.fromFile(file);
                PackageManager packageManager = activity.getPackageManager();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri,
                        android.support.v4.media.session.a_2.getMimeType(activity, uri));
                // When nothing can view this type, a dialog is shown
                // and no download starts.
                if (!(packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0)) {
                    ConfirmDialog.createFromResources(2131624363, 2131624362, 2131624361,
                            new TaggedCallback(extension, 2))
                            .e0(activity.getSupportFragmentManager(), "DocumentOpenHelper");
                    return;
                }
                // The kind-8 task built here keeps the same activity, page, object url, path and
                // callback plus the temp file, so its onSuccess or onFailed can finish the job
                // once the download ends.
                AppUtils.startDownload(activity, url, file,
                        new TransportTask(activity, file, editablePage, objectUrl, relativePathName,
                                downloadCallback));
                return;
            }
            default:
                ((DownloadCallback) this.sixth).onFailed();
                return;
        }
    }

    @Override
    public void onSuccess() {
        // Meant for kind 8: passes the stored activity, temp file, page, object url, path and
        // callback to C_2.deliverDocumentFile.
        C_2.deliverDocumentFile((BaseFragmentActivity) this.second,
                (File) this.third, (EditablePage) this.fourth, (String) this.first, (String) this.fifth, true, true,
                (DownloadCallback) this.sixth);
    }

    /**
     * Needs sixth to be set already, as toBuilder does with a copy of the event's map. A second
     * put for the same key replaces the value.
     */
    public void putAutoMetadata(String key, String value) {
        HashMap autoMetadata = (HashMap) this.sixth;
        if (autoMetadata != null) {
            autoMetadata.put(key, value);
            return;
        }
        throw new IllegalStateException("Property \"autoMetadata\" has not been set");
    }

    /**
     * The checks run in order: single ids first, then membership in the tables in second, fifth
     * and sixth, then one last id. Any other id returns null. The table checks cast those slots to
     * int arrays, so this needs a kind-5 instance unless an earlier id matches.
     */
    public ColorStateList resolveColorStateList(Context context, int resId) {
        if (resId == 2131165210) {
            Object obj = DrawableHelper.EMPTY;
            return context.getColorStateList(2131034133);
        } else if (resId == 2131165260) {
            Object obj = DrawableHelper.EMPTY;
            return context.getColorStateList(2131034136);
        } else if (resId == 2131165259) {
            int[][] states = new int[3][];
            int[] colors = new int[3];
            // A stateful theme list supplies the disabled and default colors itself. Otherwise
            // both come from the theme attribute directly, with a derived disabled color. The
            // checked color is the same in both cases.
            ColorStateList themeList = ThemeColors.getColorList(context, 2130903253);
            if (themeList == null || !themeList.isStateful()) {
                states[0] = ThemeColors.DISABLED_STATE;
                colors[0] = ThemeColors.getDisabledColor(context, 2130903253);
                states[1] = ThemeColors.CHECKED_STATE;
                colors[1] = ThemeColors.getColor(context, 2130903235);
                // EMPTY_STATE goes last because ColorStateList returns the color of the first
                // state set that matches, and an empty set matches every state.
                states[2] = ThemeColors.EMPTY_STATE;
                colors[2] = ThemeColors.getColor(context, 2130903253);
            } else {
                states[0] = ThemeColors.DISABLED_STATE;
                colors[0] = themeList.getColorForState(states[0], 0);
                states[1] = ThemeColors.CHECKED_STATE;
                colors[1] = ThemeColors.getColor(context, 2130903235);
                states[2] = ThemeColors.EMPTY_STATE;
                colors[2] = themeList.getDefaultColor();
            }
            return new ColorStateList(states, colors);
        } else if (resId == 2131165198) {
            return createColorStateList(context, ThemeColors.getColor(context, 2130903234));
        } else if (resId == 2131165192) {
            // Color 0 gives a fully transparent resting color while keeping the disabled, pressed
            // and focused entries.
            return createColorStateList(context, 0);
        } else if (resId == 2131165197) {
            return createColorStateList(context, ThemeColors.getColor(context, 2130903232));
        } else if (resId == 2131165257 || resId == 2131165258) {
            Object obj = DrawableHelper.EMPTY;
            return context.getColorStateList(2131034135);
        } else if (containsValue((int[]) this.second, resId)) {
            return ThemeColors.getColorList(context, 2130903237);
        } else {
            if (containsValue((int[]) this.fifth, resId)) {
                Object obj = DrawableHelper.EMPTY;
                return context.getColorStateList(2131034132);
            } else if (containsValue((int[]) this.sixth, resId)) {
                Object obj = DrawableHelper.EMPTY;
                return context.getColorStateList(2131034131);
            } else if (resId != 2131165254) {
                return null;
            } else {
                Object obj = DrawableHelper.EMPTY;
                return context.getColorStateList(2131034134);
            }
        }
    }

    /**
     * Linear scan; an empty array gives false, and a null array throws NullPointerException.
     */
    public static boolean containsValue(int[] values, int value) {
        for (int candidate : values) {
            if (candidate == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pressed and focused share one blend of the theme base color with color. The disabled entry
     * comes first, and the plain color is the catch-all last entry.
     */
    public static ColorStateList createColorStateList(Context context, int color) {
        int baseColor = ThemeColors.getColor(context, 2130903236);
        int disabledColor = ThemeColors.getDisabledColor(context, 2130903234);
        return new ColorStateList(new int[][]{ThemeColors.DISABLED_STATE, ThemeColors.PRESSED_STATE,
                ThemeColors.FOCUSED_STATE, ThemeColors.EMPTY_STATE},
                new int[]{disabledColor, ColorBlend.composite(baseColor, color),
                        ColorBlend.composite(baseColor, color), color});
    }

    public static void applyTint(Drawable drawable, int color, PorterDuff.Mode mode) {
        // mutate gives the drawable its own state, so the filter does not reach other drawables
        // sharing it. When canMutate refuses, the original drawable is filtered in place. A null
        // mode falls back to TintFilters.DEFAULT_MODE.
        Drawable target = DrawableChecks.canMutate(drawable) ? drawable.mutate() : drawable;
        target.setColorFilter(TintFilters.createFilter(color, mode == null ? TintFilters.DEFAULT_MODE : mode));
    }
}
