/*
 * One class whose behaviour depends on which constructor built it and on what `target` holds; each
 * interface method casts `target` to the type it needs, so a method works only on an instance
 * built around that type. The int constructor builds a bitmap cache, and the thumbnail methods
 * read and write it with a 15-minute expiry. The `Resources` constructor loads an
 * environment-specific `Properties` file, which the property getters read. The time-tracking
 * methods use a `Context` target to reach the shared `TimeTrackableDatabase`, opening it and
 * closing it in a `finally` so its lock is always released.
 */
package app.data3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import app.activity.BaseFragmentActivity;
import app.account.LastVisitedTreeManager;
import app.arrival.ArrivalUrls;
import tracking.ServerTrackable;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch2.Dispatcher;
import app.files.FileCacheTask;
import app.net2.DrawableUtils;
import app.dorveto.PearlListener;
import app.inplace.TextSaveListener;
import app.itemset.ItemSet;
import app.newtree.ItemChooser;
import app.newtree.ItemType;
import app.notification2.TreeInfoScreen;
import app.selection.Refreshable;
import app.selection.SelectionCallback;
import app.sprite.BitmapCache;
import app.sprite.CachedBitmap;
import app.sprite.LogoFileTask;
import app.team.CandidacyState;
import app.team.StateListener;
import app.tree.EditablePage;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PendingState;
import app.tree.PositionedItem;
import app.tree.TreeNode;
import app.tree.view.SyncManager;
import app.ui.ViewUtils;
import app.util2.ActionPolicy;
import com.lansano.pearldroid.analytics.TimeTracker.TimeTrackable.TimeTrackable;
import com.lansano.pearldroid.io.db.offline.OfflinePearl;
import com.lansano.pearldroid.view.inplace.EditTextInPlace;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;
import controller.fragment.ControlledFragment;
import fragment.PearlCreationListener;
import fragment.PlacePearltreeFragment;
import photo.PearlPhotoSaver;
import textbook.selector.TextbookWorldSelectorController;
import textbook.selector.TextbookWorldSelectorFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import com.lansano.pearldroid.R;

public final class DataHelper implements ItemSet, ItemChooser, StateListener, PearlCreationListener, PearlListener, Refreshable, TextSaveListener, SelectionCallback {
    /**
     * Chosen at construction; the `Resources` constructor fixes it at 4. `onFailed` switches on
     * it: 6 means `target` is a `PlacePearltreeFragment`, and any other value means a
     * `PearlPhotoSaver`.
     */
    public final int kind;

    /**
     * Holds a `BitmapCache`, a `Properties` (null if the raw resource was not found), or whatever
     * object the two-argument constructor received.
     */
    public Object target;

    /**
     * For kind 13 no cache is built and `target` stays null; every other kind gets a fresh
     * thumbnail cache.
     */
    public DataHelper(int k) {
        kind = k;
        switch (k) {
            case 13:
                return;

            default:
                // Cache size is one eighth of the heap limit in KB; e.g. a `maxMemory` of
                // 268435456 bytes gives 262144 KB, so `cacheSize` is 32768 KB.
                var size = (int) (Runtime.getRuntime().maxMemory() / 1024);
                final var cacheSize = size / 8;
                PearlUtils.toLogString("Initializing thumbnail cache with size: " + cacheSize + " KB");
                target = new BitmapCache(cacheSize);
        }
    }

    public DataHelper(Resources resources) {
        kind = 4;
        Properties props = null;
        // Any environment string other than the three listed falls back to the default config.
        final var propertiesFileRes = switch (resources.getString(R.string.environment)) {
            case "dev" -> R.raw.config_dev;
            case "local" -> R.raw.config_local;
            case "preprod" -> R.raw.config_preprod;
            default -> R.raw.config_default;
        };

        // Try-with-resources closes the stream on every path. If `openRawResource` throws, `props`
        // stays null; if `load` fails midway, `target` gets the partly filled `Properties`.
        try (final var in = resources.openRawResource(propertiesFileRes)) {
            props = new Properties();
            props.load(in);
            PearlUtils.toLogString("Configuration properties loaded: ", props);
        } catch (Resources.NotFoundException e) {
            PearlUtils.logString("Did not find raw resource");
        } catch (IOException e) {
            PearlUtils.logString("Failed to open properties file");
        }
        target = props;
    }

    public DataHelper(Object activity, int k) {
        kind = k;
        target = activity;
    }

    /**
     * A hit is returned only while the entry is younger than 15 minutes, measured from the
     * `CachedBitmap` timestamp; an older entry is evicted, so the next call for that node counts
     * as a miss.
     */
    public final Bitmap getCachedThumbnail(final NodeId node) {
        var bitmapCache = (BitmapCache) target;
        CachedBitmap cached;
        if (node == null)
            return null;

        cached = bitmapCache.get(node);
        if (cached != null) {
            // Check if the cached bitmap is still valid
            final var cacheAge = System.currentTimeMillis() - cached.timestamp;
            // 1000 * 60 * 15 = 900000 ms; e.g. an age of 901000 ms falls into the else branch,
            // which removes the entry and returns null.
            if (cacheAge < 1000 * 60 * 15) {
                PearlUtils.toLogString("Cache HIT for node: " + node + " (age: " + cacheAge / 1000 + "s)");
                return cached.bitmap;
            } else {
                bitmapCache.remove(node);
                PearlUtils.toLogString("Cache EXPIRED for node: " + node + " (age: " + cacheAge / 1000 + "s)");
            }
        } else {
            PearlUtils.toLogString("Cache MISS for node: " + node);
        }

        return null;
    }

    /**
     * Null ids, null bitmaps and recycled bitmaps are ignored, so the cache never stores an
     * unusable bitmap; a second put for the same node replaces the first and restarts its age.
     */
    public final void cacheThumbnail(final NodeId nodeId, final Bitmap bitmap) {
        var bitmapCache = (BitmapCache) target;
        if (nodeId == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }

        final var cachedBitmap = new CachedBitmap(bitmap);
        bitmapCache.put(nodeId, cachedBitmap);

        // Integer KB for the log only; e.g. a 100x100 ARGB_8888 bitmap is 40000 bytes, logged as
        // 39 KB.
        final var scales = bitmap.getByteCount() / 1024;
        PearlUtils.toLogString("Cached thumbnail for node: " + nodeId + " (size: " + scales + " KB)");
    }

    @Override
    public final void refresh() {
        // Expects `target` to be a `FileCacheTask` whose `primary` is a `LogoFileTask` with a
        // `Dispatcher` callback; refreshing just signals that dispatcher's success.
        FileCacheTask fileCacheTask = (FileCacheTask) target;
        LogoFileTask logoCacheTask = (LogoFileTask) fileCacheTask.primary;
        ((Dispatcher) logoCacheTask.callback).onSuccess();
    }

    @Override
    public final void onSuccess(PositionedItem result) {
        // The loading and ready flags are set before `refreshFragment` so the refresh renders the
        // new result rather than the loading state.
        PlacePearltreeFragment placePearltreeFragment = (PlacePearltreeFragment) target;
        placePearltreeFragment.result = result;
        placePearltreeFragment.isLoading = false;
        placePearltreeFragment.isReady = true;
        placePearltreeFragment.refreshFragment();
    }

    /**
     * `depth` acts as the title-visibility flag here: 1 means shown and 2 means hidden. An empty
     * title hides a shown one. A non-empty title is applied when it differs from the display name
     * or when the title was hidden, and it makes the title shown. Each change renames and syncs
     * the resolved pearl, or the node if none resolves, and sends the text to moderation. The
     * editor is then hidden or refilled.
     */
    @Override
    public final void onTextSave(EditTextInPlace v, String newContent) {
        PearlUtils.toLogString("onSaveEdition for title");
        final var sanitizedTitle = DrawableUtils.sanitize(newContent);
        final var node = (TreeNode) target;

        if (sanitizedTitle.isEmpty()) {
            // An empty title on an already hidden node changes nothing except the final visibility
            // step.
            if (node.depth == 1) {
                PearlUtils.toLogString("node title is now hidden");
                node.setTitle(sanitizedTitle);
                node.depth = 2;
                final var pearl = TreeInfoScreen.resolvePearl(node);
                if (pearl != null) {
                    pearl.setName(sanitizedTitle);
                    SyncManager.scheduleSync(pearl);
                    pearl.dispatchEvent("titleChanged");
                    // With a resolved pearl, moderation gets the pearl id in the fourth argument;
                    // the node branch passes `node.id` in the third instead.
                    ActionPolicy.checkForModeration(SessionManager.instance.currentActivity.k(), sanitizedTitle, null, pearl.getId(), null, 6);
                } else {
                    SyncManager.scheduleNodeSync(node);
                    ActionPolicy.checkForModeration(SessionManager.instance.currentActivity.k(), sanitizedTitle, node.id, null, null, 6);
                }
                if (node.getRenderer() != null) {
                    node.getRenderer().viewState.release();
                }
            }
        } else {
            // A visible title that is re-saved unchanged skips all syncing and moderation.
            if (!sanitizedTitle.equals(node.getDisplayName()) || node.depth == 2) {
                PearlUtils.toLogString("node title is displayed and equal to", sanitizedTitle);
                node.setTitle(sanitizedTitle);
                node.depth = 1;
                final var resolvedPearl = TreeInfoScreen.resolvePearl(node);
                if (resolvedPearl != null) {
                    resolvedPearl.setName(sanitizedTitle);
                    SyncManager.scheduleSync(resolvedPearl);
                    resolvedPearl.dispatchEvent("titleChanged");
                    ActionPolicy.checkForModeration(SessionManager.instance.currentActivity.k(), sanitizedTitle, null, resolvedPearl.getId(), null, 6);
                } else {
                    SyncManager.scheduleNodeSync(node);
                    ActionPolicy.checkForModeration(SessionManager.instance.currentActivity.k(), sanitizedTitle, node.id, null, null, 6);
                }
                if (node.getRenderer() != null) {
                    node.getRenderer().viewState.release();
                }
            }
        }

        // Runs on every save, so the editor reflects the node's final visibility even when nothing
        // changed above.
        if (node.depth == 2) {
            v.setVisibility(View.GONE);
        } else {
            v.setText(ViewUtils.getDisplayTitle(v.getResources(), node));
        }
    }

    @Override
    public void onStateChanged(CandidacyState state) {
        // The candidacy state is not read; any change opens the team-request-sent info panel on
        // the activity held in `target`.
        NavigationDispatcher dispatcher = SessionManager.instance.executor;
        BaseFragmentActivity activity = (BaseFragmentActivity) target;
        c0_2.openInfoPanel(dispatcher, null, C_2.teamRequestSentInfo(activity), activity);
    }

    @Override
    public void onPearlReady(OfflinePearl pearl) {
        // A fresh `PendingState` is attached before converting the offline pearl, so the upload
        // built here uses it. The resulting `EditablePage` is added to the media renderer, and the
        // flags are updated before `finishCapture` reads them.
        var activity = (PearlPhotoSaver) target;
        activity.saveContext = new PendingState();
        activity.target = PearlUtils.offlinePearlToUpload(pearl, activity.saveContext);
        final var editablePage = (EditablePage) activity.target;
        SessionManager.instance.mediaManager.renderer.addItem(editablePage);
        activity.saving = false;
        activity.hasCapture = true;
        activity.finishCapture();
    }

    @Override
    public ArrayList getAll() {
        // `openDatabase` takes the instance lock; the `finally` guarantees `close2` releases it
        // even if the query throws.
        final var db = openDatabase();
        try {
            return db.findAll();
        } finally {
            db.close2();
        }
    }

    @Override
    public void clear() {
        final var db = openDatabase();
        try {
            db.clear();
        } finally {
            db.close2();
        }
    }

    /**
     * Creates the shared instance lazily under the class monitor, using this helper's `Context`;
     * later callers reuse it whatever context they hold. The open itself happens outside the
     * synchronized block, where it may block on the instance's `ReentrantLock` until another
     * holder calls `close2`.
     */
    public TimeTrackableDatabase openDatabase() {
        var context = (Context) target;
        TimeTrackableDatabase instance;
        synchronized (TimeTrackableDatabase.class) {
            if (TimeTrackableDatabase.instance == null) {
                TimeTrackableDatabase.instance = new TimeTrackableDatabase(context);
            }
            instance = TimeTrackableDatabase.instance;
        }
        instance.openDatabase();
        return instance;
    }

    @Override
    public ArrayList filter(List trackables) {
        ArrayList result = new ArrayList<ServerTrackable>();

        final var pearlTimes = new ArrayList<ServerTrackable>();
        final var textbookTimes = new ArrayList<ServerTrackable>();

        for (var timetrackableArg : (List<TimeTrackable>) trackables) {
            ServerTrackable summarizedTime = new ServerTrackable();
                summarizedTime.name =
                        ArrivalUrls.formatUrl(1, timetrackableArg.name);
                summarizedTime.kind = 1;
                summarizedTime.duration = timetrackableArg.duration;
                pearlTimes.add(summarizedTime);
        }
        result.addAll(pearlTimes);
        result.addAll(textbookTimes);
        return result;
    }

    public String getWebsiteUrl() {
        // Returns null when the key is absent.
        return ((Properties) target).getProperty("website.url");
    }

    public boolean getBooleanProperty(final String name) {
        final var value = ((Properties) target).getProperty(name);
        // `Boolean.parseBoolean` yields true only for "true" in any case, so a missing key or any
        // other text gives false.
        return Boolean.parseBoolean(value);
    }

    /**
     * Returns the parsed value when the key exists and is a valid long; e.g. "42" gives 42, while
     * "abc" is logged and the supplied default is returned.
     */
    public long getLongProperty(long defaultValue, final String name) {
        final var value = ((Properties) target).getProperty(name);
        if (value != null) {
            try {
                defaultValue = Long.parseLong(value);
            } catch (NumberFormatException e) {
                PearlUtils.logObject("unable to get property with name", name);
            }
        }
        return defaultValue;
    }

    // The other names the settings are read under.






    @Override
    public void onItemChosen(ItemType item) {
        // The previous association id is saved as `lastId` before it is overwritten, and the world
        // manager is updated before the listener runs, so the listener sees the new ids.
        PearlUtils.toLogString("Changing textbookAssoId. new =", item.getTitle());

        // Update world info
        LastVisitedTreeManager worldManager = SessionManager.instance.worldManager;
        worldManager.lastId = worldManager.textbookAssociationId;
        worldManager.textbookAssociationId = item.getLocation();
        worldManager.textbookWorldId = item.getId();
        ControlledFragment fragment = (TextbookWorldSelectorFragment) target;
        TextbookWorldSelectorController controller = (TextbookWorldSelectorController) fragment.controller;
        NodeId newTextbookId = item.getLocation();
        controller.listener.onSelected(newTextbookId);
        ((TextbookWorldSelectorController) fragment.controller).popBack(false);
    }

    @Override
    public void onFailed() {
        // Kind 6 clears the place fragment's loading state and refreshes it; every other kind
        // stops the photo saver's save, marks a dialog as pending and finishes the capture.
        switch (kind) {
            case 6: {
                PlacePearltreeFragment placePearltreeFragment = (PlacePearltreeFragment) (this.target);
                PearlUtils.logTagged("pearltree creation failure");
                placePearltreeFragment.isLoading = false;
                placePearltreeFragment.refreshFragment();
                break;
            }
            default: {
                PearlPhotoSaver pearlPhotoSaver = (PearlPhotoSaver) target;
                pearlPhotoSaver.saving = false;
                pearlPhotoSaver.dialogPending = true;
                pearlPhotoSaver.finishCapture();
                break;
            }
        }
    }
}
