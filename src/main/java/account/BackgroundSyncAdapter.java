/*
 * Runs one background sync pass under the platform sync framework. It checks whether sync is
 * allowed, asks the server for the user and the tree hierarchy, and refreshes stored pearls for
 * hierarchy trees with owner 1. It then downloads the images and pages referenced by stored pearl
 * records into a file cache and may start VisualGraphSyncService. shouldStopSync and
 * shouldStopPrefetch are checked again between steps, so an interrupt, a changed auto-sync mode,
 * an activity in the foreground or (for prefetch) a full cache ends the run early. State passes
 * between the steps through TreeStore: fetchHierarchy saves the user and trees, onPerformSync
 * saves pearls, and prefetchResources reads pearl records not yet marked prefetched and writes
 * back a prefetch status per tree.
 */
package account;


import app.filecache.FileCacheManager;

import app.tree.loading.PearlTreeLoader;

import app.tree.NodeId;
import app.tree.PageModel;
import app.tree.EditablePage;
import app.tree.PearlTree;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lansano.api.amf.tree.AssociationAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.service.BackgroundSyncMessenger;
import com.lansano.pearldroid.service.VisualGraphSyncService;
import com.google.android.gms.internal.play_billing.C_2;
import com.microsoft.appcenter.crashes.Crashes;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

import app.database.table.PageContentFragment;

import app.util.BitUtils;

import app.cache2.PearlDao;
import app.cache2.PearlRecord;
import app.cache2.TreeDao;
import app.cache2.TreeRecord;
import app.cache2.UserDao;
import app.cache2.UserRecord;

import app.connection.AppServices;

import app.net2.DrawableUtils;
import app.common.HttpDownloads;
import web.UrlParser;

import app.data.AppUtils;
import app.ui.ViewUtils;
import app.platform.AndroidUtils;
import app.util2.ActionPolicy;
import app.util2.FormatUtils;
import app.tasks.CrashReporter;
import app.core.SessionManager;
import app.core.PreferenceStore;
import app.storage.TreeStore;
import app.state.UserSpaces;
import app.net.LoaderResult;
import app.selection.ChoiceSelector;
import app.url.ServerUrl;
import app.cache3.FileCacheTable;
import app.cache3.FileCacheEntry;
import app.database.PearlUtils;
import download.DownloadRequest;
import amf.service.AmfBridge;
import amf.service.AmfServiceClient;
import app.assertions.Assertions;
import scrap.ImagePatterns;
import mediaextractor.HierarchyResult;

/**
 * Has no fields of its own; the static helpers get the TreeStore, the context and the current
 * auto-sync mode from their caller.
 */
public final class BackgroundSyncAdapter extends AbstractThreadedSyncAdapter {

    /**
     * Prepends a date and time stamp to the message parts. Only when developer options are enabled
     * is the line, with a trailing newline, handed to C_2.writeByteArrayToFile with the log file.
     */
    public static void log(Context context, Object... message) {
        // Copies into an ArrayList because the list from Arrays.asList has a fixed size, and the
        // timestamp has to be inserted at index 0.
        ArrayList<Object> params = new ArrayList<>(Arrays.asList(message));
        // Date and time are formatted separately from two Date instances and joined with " - ",
        // ending in " :" before the message parts.
        params.add(0, DateFormat.getDateInstance().format(new Date()) + " - " +
                    DateFormat.getTimeInstance().format(new Date()) + " :");
        String messageStr = PearlUtils.toLogString(params.toArray(new Object[0]));
        PearlUtils.toLogString(messageStr);

        if (SessionManager.instance.httpClient.getBooleanProperty("developer.options.enabled")) {
            File logFile = ViewUtils.getLogFile(context);
            byte[] bytes = (messageStr + "\n").getBytes();
            C_2.writeByteArrayToFile(logFile, bytes, true);
        }
    }

    /**
     * Passes the auto-initialize and parallel-sync flags straight to AbstractThreadedSyncAdapter.
     */
    public BackgroundSyncAdapter(Context context, boolean autoInit, boolean allowParallelSyncs) {
        super(context, autoInit, allowParallelSyncs);
    }

    /**
     * Selects up to 1000 pearl records not yet marked as prefetched and drops those owned by
     * certain association trees. For each remaining tree it collects resource URLs, downloads the
     * ones missing from the file cache and stores a prefetch status. autoSyncMode is read again
     * after every URL, and userId is used only when reporting an out-of-memory failure.
     */
    static public void prefetchResources(int autoSyncMode, Context context, TreeStore ts, String userId) {

        log(context, "starting resource prefetch");
        AppServices service = new AppServices();
        // Checked before any database access, so a disallowed or full-cache run touches neither
        // table.
        if (shouldStopPrefetch(context, autoSyncMode)) return;
        ArrayList<TreeAmf> pearlsToSync = new ArrayList<>();
        PearlUtils.toLogString("getPearlsForPrefetch");
        PearlDao treeCache = ts.getTreeCache();
        //get all pearls that are not yet marked as prefetched, and filter them later
        ArrayList<PearlRecord> pearlRecords;
        try {
            SQLiteDatabase database = (SQLiteDatabase) treeCache.database;
            database.beginTransaction();
            // The selection binds "0" to the prefetch-done column, and the last query argument
            // limits one run to 1000 rows.
            pearlRecords = treeCache.readAll(((SQLiteDatabase) treeCache.database)
                    .query((String) treeCache.table, treeCache.columns, "pearls_resource_prefetch_done = ?",
                            new String[]{String.valueOf(0)}, null, null, null, String.valueOf(1000)));
            database.setTransactionSuccessful();
            database.endTransaction();
        } finally {
            // close2 runs in finally, so the DAO is released even if the query throws.
            treeCache.close2();
        }

        ArrayList<NodeId> shallowTreesIds = new ArrayList<>();
        PearlUtils.toLogString("getAssosInAccount");
        TreeDao hierarchyDb = ts.getHierarchyDb();
        ArrayList<TreeRecord> assoRecords;
        try {
            SQLiteDatabase database = (SQLiteDatabase) hierarchyDb.database;
            database.beginTransaction();
            // "id = tree_asso_id" keeps only rows whose id equals their own association id.
            assoRecords = hierarchyDb.readAll(((SQLiteDatabase) hierarchyDb.database)
                    .query((String) hierarchyDb.table, hierarchyDb.columns, "id = tree_asso_id", null, null, null, null));
            database.setTransactionSuccessful();
            database.endTransaction();
        } finally {
            hierarchyDb.close2();
        }
        UserRecord userRecord = ts.getReadOnlyUser();
        // With no stored user or no such rows, shallowTreesIds stays empty and every pearl record
        // with a non-null amf is kept.
        if (userRecord != null && !assoRecords.isEmpty()) {
            UserAmf userAmf = userRecord.toUserAmf();
            for (TreeRecord assoRecord : assoRecords) {
                // A row is excluded from prefetch when its id differs from the user's role field
                // and its amf has addcount of 0 or less.
                if (assoRecord.id != userAmf.role && assoRecord.toAmf() != null && assoRecord.toAmf().addcount <= 0)
                    shallowTreesIds.add(new NodeId(assoRecord.id));
            }
        }

        for (PearlRecord record : pearlRecords) {
            TreeAmf amf = record.toAmf();
            // contains compares through NodeId.equals, so the filter depends on how NodeId defines
            // equality between two instances built from the same id.
            if (amf != null && !shallowTreesIds.contains(new NodeId(amf.ownerId))) {
                pearlsToSync.add(amf);
            }
        }


        log(context, "prefetching " + pearlsToSync.size() + " trees");
        // One manager serves the whole run; it does both the cache lookups and the storing of
        // downloaded files below.
        FileCacheManager manager = new ChoiceSelector(context, service);
        PearlUtils.toLogString("isInMyAccount", true);
        manager.first = true;
        UserAmf userAmf = ts.getReadOnlyUser().toUserAmf();
        for (TreeAmf tree : pearlsToSync) {
            log(context, "prefetching tree " + tree.title);
            Assertions.checkNotNullWithMessage(tree.neighbours, "pearls are null for tree " + tree);
            ArrayList<URL> urls = new ArrayList<>();
            List<PearlAmf> pearlAmfs = tree.neighbours;
            ArrayList<ServerUrl> resourceUrls = new ArrayList<>();

            // The tree preview is added only when preview bytes exist and treeId differs from the
            // user's userLevel. The bytes are hex-encoded into the image URL, with scale argument
            // 1 when ViewUtils.useScaledOffset is set and 2 otherwise.
            byte[] treePreview = tree.preview;
            if (treePreview != null) {
                if (tree.treeId != userAmf.userLevel) {
                    URL previewUrl = ActionPolicy.buildImageUrl(DrawableUtils.toHex(treePreview), ViewUtils.useScaledOffset ? 1 : 2, false);
                    resourceUrls.add(new ServerUrl(previewUrl));
                }
            }

            for (PearlAmf pearlAmf : pearlAmfs) {
                // Pearls with top == 1 are treated as leaf pages. Other pearls count only when
                // they have a parentTree and a status other than -1, and all the rest add no URLs.
                if (pearlAmf.top == 1) {
                    EditablePage page = PearlTreeLoader.createLeafItem(pearlAmf);
                    PageModel contentStore = page.model;

                    ArrayList<ServerUrl> pageResources = new ArrayList<>();
                    //adding the logo url
                    String logoUrl = contentStore.logoUrlHd;
                    if (!TextUtils.isEmpty(logoUrl)) {
                        pageResources.add(ServerUrl.parse(logoUrl));
                    }
                    //adding the thumbnail url
                    switch (BitUtils.ordinal(PageContentFragment.classifyPage(page))) {
                        case 0:
                            String scrapUrl1 = page.buildLogoUrlWithDate(false, userAmf, false);
                            if (!TextUtils.isEmpty(scrapUrl1)) {
                                ServerUrl serverUrl = ServerUrl.parse(scrapUrl1);
                                // Only this branch sets flag, so only these URLs go through the
                                // download-and-scan step below.
                                serverUrl.flag = true;
                                pageResources.add(serverUrl);
                            }
                            break;
                        case 1:
                            String previewUrl = contentStore.buildDefaultPreviewUrl();
                            if (!TextUtils.isEmpty(previewUrl)) {
                                pageResources.add(ServerUrl.parse(previewUrl));
                            }
                            break;
                    }
                    resourceUrls.addAll(pageResources);

                } else if (pearlAmf.parentTree != null && pearlAmf.status != -1) {
                    PearlTree child = new PearlTree();
                    AmfBridge.fillTreeFromAmf(pearlAmf.parentTree, child, null, true, false);
                    ArrayList<ServerUrl> subTreeResources = new ArrayList<>();
                    //adding thumbnail url
                    subTreeResources.add(new ServerUrl(C_2.treeImageUrl(child, 6)));

                    //adding a preview url
                    URL previewUrl = ViewUtils.useScaledOffset ? ActionPolicy.buildImageUrl(C_2.imageKey(child.label, child.getOwnerAccount() != null && child.getOwnerAccount().getAvatarInfo() != null ? child.getOwnerAccount().getAvatarInfo().hash : null), 1, child.isOwnedAndEditable()) :
                            C_2.treeImageUrl(child, 6);
                    subTreeResources.add(new ServerUrl(previewUrl));

                    resourceUrls.addAll(subTreeResources);
                }
            }

            for (ServerUrl resourceUrl : resourceUrls) {
                URL url = resourceUrl.url;
                // Every collected URL is kept whether flagged or not; a flagged page also adds the
                // images found inside it.
                urls.add(url);
                // pages flagged this way are downloaded and scanned for the images they reference
                byte[] bytes = null;
                if (resourceUrl.flag) {
                    try {
                        // On IOException bytes stays null, so no inner images are added, but the
                        // page URL itself stays in urls.
                        bytes = HttpDownloads.download(url).toByteArray();
                    } catch (IOException e) {
                        PearlUtils.logSerializableTriple(e, "unable to download resource", url);
                    }
                    ArrayList<URL> innerResources = new ArrayList<>();
                    if (bytes != null) {
                        // Decodes with the platform default charset before matching the image
                        // pattern.
                        String result = new String(bytes);
                        Matcher matcher = ImagePatterns.IMG_WITH_ID_PATTERN.matcher(result);
                        while (matcher.find()) {
                            String imgName = matcher.group(3);
                            if (imgName != null) {
                                if (imgName.startsWith("//")) {
                                    imgName = "http:" + imgName;
                                }
                                // Values that UrlParser cannot parse come back null and are
                                // skipped.
                                URL innerUrl = UrlParser.parse(imgName);
                                if (innerUrl != null) {
                                    innerResources.add(innerUrl);
                                }
                            }
                        }
                        PearlUtils.toLogString("getImgToPrefetch", innerResources);
                    }
                    urls.addAll(innerResources);
                }
            }

            //handling all resource urls
            int imgFromCache = 0;
            int imgDownloaded = 0;
            int imgError = 0;
            for (URL url : urls) {
                log(context, "handling resource " + url.toString());
                // The normalized form is used only for the cache lookup; the download below uses
                // the original url.
                URL normalizedUrl = UrlParser.normalize(url);
                boolean isAlreadyInCache = false;
                UserSpaces session = SessionManager.instance.currentUser;
                // Premium status is read again for every URL and passed to shouldUseFileCache
                // together with the URL.
                boolean premiumUser = session != null && session.isPremium();
                if (PearlUtils.shouldUseFileCache(normalizedUrl, premiumUser)) {
                    String hash = FileCacheManager.encodeUrl(normalizedUrl);
                    // A null hash skips the lookup, so the URL is treated as not cached and
                    // downloaded.
                    if (hash != null) {
                        // The cache database is opened and closed once per URL; close2 in finally
                        // releases it even if queryById throws.
                        FileCacheTable db = manager.openCache().getDatabase();
                        FileCacheEntry cacheRecord;
                        try {
                            cacheRecord = (FileCacheEntry) db.queryById(hash);
                        } finally {
                            db.close2();
                        }
                        if (cacheRecord != null) {
                            isAlreadyInCache = true;
                        }
                    }
                }
                if (isAlreadyInCache) {
                    imgFromCache += 1;
                } else {
                    try {
                        // A download counts only when it reports success and the file is
                        // non-empty. On success the file goes to cacheDownloadedFile; on failure
                        // it is deleted and counted as an error.
                        File file = AndroidUtils.createTempImageFile(context, null);
                        boolean downloadSuccess = HttpDownloads.downloadToFile(url, file, null, null);
                        long size = file != null ? file.length() : 0;
                        if (downloadSuccess && size > 0) {
                            log(context, "data size " + FormatUtils.formatSize(size));
                            manager.cacheDownloadedFile(url, file);
                            imgDownloaded += 1;

                        } else {
                            log(context, "error for resource " + url);
                            ++imgError;
                            if (file != null) {
                                file.delete();
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        ++imgError;
                        RuntimeException error = new RuntimeException("OOM while downloading data " + url, e);
                        try {
                            CrashReporter.setUserId(userId);
                            Crashes.v(error, null);
                        } catch (Exception ignored) {

                        }
                    }
                }
                // The mode is read again after each URL, so a setting changed by the user stops
                // prefetch within one download.
                autoSyncMode = AppUtils.getAutoSyncMode(context);
                if (shouldStopPrefetch(context, autoSyncMode)) return;
            }
            log(context, "resources for tree", tree.title, ":", imgDownloaded, "downloaded +", imgFromCache, "from cache +", imgError, "errors /", urls.size(), "total");
            // A tree is marked done only with zero errors. For example, 12 URLs with 1 error give
            // isPrefetchDone false and shouldRemoveAll true.
            boolean isPrefetchDone = imgError == 0;
            boolean shouldRemoveAll = imgError > 0;
            ts.updatePrefetchStatus(tree.treeId, isPrefetchDone, shouldRemoveAll);
            // Uses the mode last read inside the URL loop, or the caller's value when the tree
            // yielded no URLs.
            if (shouldStopPrefetch(context, autoSyncMode)) return;
        }
    }

    /**
     * Returns null when there is no stored user, when the server call fails, or when a stop check
     * fires; otherwise it returns the server's hierarchy or the stored one. The request sends the
     * user id, two elapsed times and an [id, sourceId] pair for each stored tree that has an
     * association.
     */
    static public HierarchyResult fetchHierarchy(int autoSyncMode, Context context, TreeStore ts) {
        UserRecord userRecord = ts.getReadOnlyUser();
        if (userRecord == null) {
            log(context, "unable to get user from db, aborting sync");
            return null;
        }
        int userId = userRecord.toUserAmf().userId;
        ArrayList<List<Integer>> assoIds = new ArrayList<>();
        ArrayList<TreeAmf> hierarchy = ts.getHierarchy();
        for (TreeAmf leaf : hierarchy) {
            AssociationAmf asso = leaf.association;
            if (asso != null) {
                assoIds.add(Arrays.asList(asso.id, asso.sourceId));
            }
        }
        // Both stored times default to 0, and both differences are in milliseconds; with a stored
        // 0 the difference equals the current epoch time.
        long lastConnection = (Long) PreferenceStore.getValue(0L, "LAST_CONNECTION");
        long lastSync = (Long) PreferenceStore.getValue(0L, "LAST_BACKGROUND_SYNC");
        long daysFromConnection = System.currentTimeMillis() - lastConnection;
        long daysFromSync = System.currentTimeMillis() - lastSync;

        SessionManager session = SessionManager.instance;
        // The version query parameter matches the service name prefix passed to AmfServiceClient.
        String gatewayUrl = session.storageManager.getBaseUrl() + "gateway.amf?v=androidtaylor2";
        DownloadRequest request = new DownloadRequest(session.mainQueue, "getUserAndHierarchyForBackgroundSync");
        AmfServiceClient client = new AmfServiceClient(gatewayUrl, "androidtaylor2.getUserAndHierarchyForBackgroundSync", null, request, false);
        LoaderResult resultList = client.callService(userId, daysFromConnection, daysFromSync, assoIds);
        if (!resultList.hasValue()) {
            log(context, "unable to get hierarchy, aborting sync. Cause = " + resultList);
            return null;
        }
        // The reply is read by position: index 0 is the sync period in milliseconds, 1 the
        // UserAmf, 2 the tree list and 3 the last right update. Indexes 1 to 3 are read only when
        // at least four items came back.
        List syncData = (List) resultList.getValue();
        List<TreeAmf> freshHierarchy = null;
        long newPeriod = 0;
        if (!syncData.isEmpty()) {
            newPeriod = ((Number) syncData.get(0)).longValue();
            log(context, "updating sync period to " + FormatUtils.formatDuration(newPeriod));
            // addPeriodicSync takes seconds, so for example 3600000 ms becomes 3600. The period is
            // rescheduled even when a later stop check discards the rest of the reply.
            newPeriod = newPeriod / 1000;
            Account account = AndroidUtils.getAccount(context, false);
            String authority = context.getString(R.string.content_authority);
            ContentResolver.addPeriodicSync(account, authority, new Bundle(), newPeriod);
        }
        UserAmf userAmf = null;
        double userLastRightUpdate = 0d;
        if (syncData.size() >= 4) {
            userAmf = (UserAmf) syncData.get(1);
            freshHierarchy = (List<TreeAmf>) syncData.get(2);
            userLastRightUpdate = ((Number) syncData.get(3)).doubleValue();
        }

        // If sync must stop here, nothing from the reply is stored and null is returned.
        if (!shouldStopSync(context, autoSyncMode)) {
            if (userAmf != null) {
                //saving user
                log(context, "saving user");
                ts.saveUser(userAmf);
            }
            // A null list means no hierarchy was returned, so the stored one is reused. An empty
            // list means it has not changed, so only the sync time and the hierarchy timestamp are
            // stored. A non-empty list replaces the stored trees.
            if (freshHierarchy == null) {
                log(context, "got no hierarchy from the server");
                freshHierarchy = ts.getHierarchy();
            } else if (freshHierarchy.isEmpty()) {
                log(context, "got empty hierarchy from the server, meaning it has not changed");
                PreferenceStore.putValue(System.currentTimeMillis(), "LAST_BACKGROUND_SYNC");
                PearlUtils.toLogString("setLastHierarchyUpdate");
                UserDao cacheTable = ts.getUserDb();
                try {
                    // Reads the user row with id 1 and writes back every column with its old value
                    // except hierarchy_last_update, which gets the current time from
                    // DrawableUtils.now().
                    UserRecord record = (UserRecord) cacheTable.findById(1L);
                    Assertions.checkNotNull(record);
                    int currentUserId = record.id;
                    double oldUserUpdate = record.lastRightUpdate;
                    int hierarchyLastUpdate = DrawableUtils.now();
                    int objectLastUpdate = record.lastUpdate;
                    byte[] data = record.data;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("id", currentUserId);
                    contentValues.put("user_last_right_update", oldUserUpdate);
                    contentValues.put("hierarchy_last_update", hierarchyLastUpdate);
                    contentValues.put("last_update", objectLastUpdate);
                    contentValues.put("user_data", data);
                    cacheTable.updateRow(currentUserId, contentValues);
                } finally {
                    cacheTable.close2();
                }
                freshHierarchy = ts.getHierarchy();
            } else {
                //saving hierarchy to the cache
                log(context, "saving hierarchy with size", freshHierarchy.size());
                PreferenceStore.putValue(System.currentTimeMillis(), "LAST_BACKGROUND_SYNC");
                ts.saveTrees(freshHierarchy);
            }
            // 0 stands for "no value": either the reply had fewer than four items or the server
            // sent 0.
            if (userLastRightUpdate != 0) {
                log(context, "saving lastRightUpdate", userLastRightUpdate);
                ts.saveLastRightUpdate(userLastRightUpdate);
            }

            // Checked again after the writes, so a stop here keeps the stored data but returns
            // null to the caller.
            if (!shouldStopSync(context, autoSyncMode)) {
                HierarchyResult result = new HierarchyResult();
                result.hierarchy = freshHierarchy;
                return result;
            }
        }
        return null;
    }

    /**
     * Thread.interrupted() clears the interrupt flag, so a later call returns false unless the
     * thread is interrupted again. Mode ordinal 0 always allows sync, 1 depends on C_2.isWifiConnected(), and 2
     * or any other value blocks it. Sync also stops whenever an activity is in the foreground.
     */
    static public boolean shouldStopSync(Context context, int autoSyncMode) {
        if (Thread.interrupted()) {
            log(context, "background sync interrupted");
            return true;
        }
        boolean autoSyncEnabled;
        switch (BitUtils.ordinal(autoSyncMode)) {
            case 0:
                autoSyncEnabled = true;
                break;
            case 1:
                autoSyncEnabled = C_2.isWifiConnected();
                if (!autoSyncEnabled) {
                    log(context, "sync enabled on wifi only");
                }
                break;
            case 2:
                autoSyncEnabled = false;
                log(context, "sync disabled by user");
                break;
            default:
                autoSyncEnabled = false;
                break;
        }
        if (!autoSyncEnabled) {
            log(context, "sync not allowed by user");
            return true;
        } else {
            SessionManager instance = SessionManager.instance;
            if (instance.currentActivity != null) {
                log(context, "the app is in foreground, stopping sync");
                return true;
            }
        }
        return false;
    }

    static public boolean shouldStopPrefetch(Context context, int autoSyncMode) {
        // Adds a cache check to shouldStopSync: a first value of 0 from getCacheConfig is treated
        // as a full cache, as the log line says.
        if (shouldStopSync(context, autoSyncMode)) {
            return true;
        } else {
            if (AppServices.getCacheConfig(context).first == 0L) {
                log(context, "cache is full, stop resource prefetch");
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        // Declared outside the try so both catch blocks can attach it to crash reports; it stays
        // null when no user is stored.
        String userId = null;
        try {
            Context context = getContext();
            SessionManager instance = SessionManager.instance;
            // A log file larger than 10 MiB (10 * 1024 * 1024 = 10485760 bytes) is passed to C_2.deleteQuietly
            // before the new run logs anything.
            if (instance.httpClient.getBooleanProperty("developer.options.enabled") && ViewUtils.getLogFile(context).length() > 1024 * 1024 * 10) {
                C_2.deleteQuietly(ViewUtils.getLogFile(context));
            }
            log(context, "start background sync");
            // Read once here and read again after each remote pearl fetch, so a change in settings
            // is picked up between trees.
            int autoSyncMode = AppUtils.getAutoSyncMode(context);
            if (shouldStopSync(context, autoSyncMode)) return;
            TreeStore ts = new TreeStore(context, 1);

            UserRecord userRecord = ts.getReadOnlyUser();
            if (userRecord != null) {
                userId = String.valueOf(userRecord.toUserAmf().userId);
            }
            HierarchyResult result = fetchHierarchy(autoSyncMode, context, ts);
            // fetchHierarchy has already logged why it gave up, so the run ends with nothing
            // further to do.
            if (result == null) return;

            // trees holds the same TreeAmf objects as result.hierarchy, so assigning neighbours
            // below changes the hierarchy entries too.
            List<TreeAmf> trees = new ArrayList<>();
            for (TreeAmf leaf : result.hierarchy) {
                // Only hierarchy trees the user is in the team of (owner 1, from the wire's flags)
                // have their pearls synced.
                if (leaf.owner == 1) {
                    trees.add(leaf);
                }
            }
            ArrayList<PearlRecord> allPearls = ts.getAllPearls();
            // Keyed by pearl record id and looked up with tree.treeId. If two records share an id,
            // the later one wins.
            SparseArray<PearlRecord> records = new SparseArray<>(allPearls.size());
            for (PearlRecord r : allPearls) {
                records.put(r.id, r);
            }
            SessionManager session = SessionManager.instance;
            AmfServiceClient client = new AmfServiceClient(session.storageManager.getBaseUrl() + "gateway.amf?v=androidtaylor2",
                    "androidtaylor2.getTreeAndPearls", null, new DownloadRequest(session.mainQueue, "getTreeAndPearls"), false);
            for (TreeAmf tree : trees) { //synchronizing pearls in trees
                //fetching pearls for the tree
                PearlRecord cached = records.get(tree.treeId);
                // Pearls are fetched only when there is no cached record, when it cannot be
                // decoded, or when it is dirty; otherwise the cached neighbours are reused with no
                // network call.
                if (cached == null || cached.toAmf() == null || cached.dirty) {
                    // One client is reused for every tree. A failed call skips to the next tree
                    // and leaves that tree's neighbours unchanged.
                    LoaderResult result2 = client.callService(null, tree.treeId);
                    if (!result2.hasValue()) {
                        log(context, "unable to get pearls for tree", tree);
                        continue;
                    }
                    autoSyncMode = AppUtils.getAutoSyncMode(context);
                    if (shouldStopSync(context, autoSyncMode)) return;
                    List result3 = (List) result2.getValue();
                    // Status 0 means success, and index 1 then holds the tree with its pearls; any
                    // other status is only logged.
                    int status = ((Number) result3.get(0)).intValue();
                    if (status == 0) {
                        log(context, "saving pearls for tree", tree.title);
                        TreeAmf remoteTree = (TreeAmf) result3.get(1);
                        if (remoteTree.color > tree.color) {
                            log(context, "got tree with version greater than the one from the hierarchy, stopping synchro");
                        }
                        ts.savePearls(remoteTree);
                        tree.neighbours = remoteTree.neighbours;
                    } else {
                        log(context, "unable to get pearls for tree", tree.title);
                    }
                    if (shouldStopSync(context, autoSyncMode)) return;
                } else {
                    tree.neighbours = cached.toAmf().neighbours;
                }
            }
            // Prefetch reads pearl records from the store rather than the trees list, and gets the
            // mode last read in the loop above.
            prefetchResources(autoSyncMode, context, ts, userId);
            // The graph service is started only when BackgroundSyncMessenger.syncEnabled is set,
            // with a "Sync" extra of true.
            if (BackgroundSyncMessenger.syncEnabled) {
                SessionManager manager = SessionManager.instance;
                Intent intent = new Intent(manager.application, VisualGraphSyncService.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("Sync", true);
                intent.putExtras(bundle);
                manager.application.startService(intent);
            }
            log(context, "end of sync\n");
        } catch (Exception e) {
            PearlUtils.logObject(e);
            try {
                CrashReporter.setUserId(userId);
                Crashes.v(e, null);
            } catch (Exception ignored) {

            }
        } catch (Error e) {
            PearlUtils.logObject(e);
            RuntimeException error = new RuntimeException("error during background sync", e);
            try {
                CrashReporter.setUserId(userId);
                Crashes.v(error, null);
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public final void onSyncCanceled() {
        PearlUtils.toLogString("onSyncCanceled");
        // The base implementation interrupts the sync thread, and the Thread.interrupted() check
        // in shouldStopSync ends the run at its next stop check.
        super.onSyncCanceled();
    }
}
