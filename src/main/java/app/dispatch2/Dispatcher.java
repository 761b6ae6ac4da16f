/*
 * Packs many small, unrelated callbacks and helpers into one class. Each instance is built by a
 * constructor that fixes a kind number and fills two untyped slots, primary and secondary. Every
 * method casts those slots to the types its own role expects. Callbacks shared between roles, such
 * as onSuccess, onFailure, onFailed and onAnimationEnd, switch on kind to pick their branch. Other
 * methods work only on an instance built by their matching constructor: a cue timeline over a long
 * array, view-bound hit tests, installation JSON persistence, billing log records, logo loading,
 * caption tracks and a nine-button keypad.
 */
package app.dispatch2;

import app.state.UserSpaces;
import app.tree.view.TreeButtonModel;
import app.constraint.CustomAttributes;

import app.constraint.ConstraintGroup;

import app.constraint.ConstraintEntry;

import app.owner.OwnerTracker;

import app.cards.Deck;



import app.extract.TrackSink;

import app.extract.TrackExtractor;

import app.text.TextPatterns;

import app.logcfg.LogConfig;

import app.serialize.LogSerializer;

import app.image.ImageRequest;

import app.install.InstallationEntry;

import app.notes.NotificationsFragment;

import app.logotask.LogoFileTask;

import app.upload.PhotoLogoTask;

import app.activity.ActivityController;

import app.ui.ViewUtils;

import app.avatar.CustomizeImageFragment;

import app.team.TeamAcceptCandidacyFragment;

import app.debug.Validation;

import app.debug.Breadcrumbs;

import actions.ActionList;


import app.navigation2.RecyclerChildHelper;

import app.core.SessionManager;

import runnable.ResultRunnable;

import app.captions.CueItem;

import app.logo.LogoTarget;

import app.result.RequestStore;

import app.result.TeamRequestManager;

import app.result.RequestState;

import app.result.ResultCode;

import app.keypad.KeypadListener;

import rpc.RpcClient;

import app.rpc.ResultContinuation;

import app.async.DirectExecutor;

import app.core.PreferenceStore;

import app.async.CompletionSource;

import app.ui.InstallationApp;

import app.tree.NavigationDispatcher;

import app.activity.BaseFragmentActivity;

import nodeinfo.NodeInfo;

import app.util2.AppUtils;

import app.sprite.SpriteTarget;

import app.scroll.ViewBoundsFlags;

import app.scroll.ViewBoundsCallback;

import app.track.OutputTrack;

import app.pearl.PageNode;

import app.pearl.PageItem;

import app.tree.NodeId;

import app.billinglog.BillingLogSink;

import app.api.ApiFailure;

import app.click.ButtonClickHandler;

import app.transform.PayloadTransformer;

import app.encoding.PayloadEncoding;

import app.destination.TransportDestination;

import app.transport.TransportRegistry;



import app.api.ScreenHost;


import app.intro.IntroActivity;
import app.intro.IntroFragment;
import app.intro.IntroPager;

import app.pearl.Router;

import app.panel.PanelController;



import app.listener.EventListener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.q_2;

import com.lansano.api.amf.note.NotifAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.google.android.exoplayer2.Format;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.play_billing.C0_2;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.E_2;
import com.google.android.gms.internal.play_billing.F0_2;
import com.google.android.gms.internal.play_billing.M0_2;
import com.google.android.gms.internal.play_billing.Q0;
import com.google.android.gms.internal.play_billing.c0_2;
import com.google.android.gms.internal.play_billing.p_2;
import com.microsoft.appcenter.analytics.Analytics;

import app.medal.MedalFilter;
import app.medal.MedalType;

import app.sprite.BitmapListener;


import app.dorveto.LogoCallback;

import app.async.IoFunction;
import app.async.Task;

import app.util2.ActionPolicy;


import app.pincode.DialogCallback;

import app.animation2.AnimationCallback;

import app.callbacks2.TaskCallback;

import app.ingest.NetworkUtils;
import network.RequestLogger;

import app.result.RequestCallback;

import app.logo.LogoSource;

import subtitles.CueTimeline;

import app.account.AccountLoadListener;

import app.background2.BackgroundListener;

import app.log.AppLog;

import app.runnables.FragmentRunnable;


import app.background.TaskResult;

import app.support.IntEnums;


import app.account.AccountLoader;







import app.resource.PearlCreationCallback;

import app.upload.UploadListener;


import app.notification2.TreeInfoScreen;




import app.logs.AbstractLog;
import app.logs.LogContainer;
import app.logs.LogEntry;




import media.track.TrackIdGenerator;

import app.checks.ArraySearch;
import app.check.Checks;





import app.guard.ContextGuard;


import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each interface here is served by a different kind of instance, so the dispatching object can be
 * handed to any of these listener slots without a separate class per callback.
 */
public final class Dispatcher implements DialogCallback, AnimationCallback,
    EventListener, TaskCallback,
    RequestLogger,
    MedalFilter, BitmapListener, RequestCallback,
    LogoCallback, LogoSource, CueTimeline,
    AccountLoadListener, BackgroundListener,
    IoFunction, app.tasks.Task {
    /**
     * Lazily filled by instance(), which builds it with kind 0; that kind falls into the
     * constructor's default branch, so primary is a concurrent set.
     */
    public static Dispatcher instance;
    /**
     * Final and chosen by the constructor, so an instance keeps one role for life; for example, 16
     * and 18 pick the team-request branches of onSuccess and onFailure, and 17 picks the
     * pearl-upload branch of onSuccess and onFailed.
     */
    public final int kind;
    /**
     * Untyped first collaborator; its real type depends on kind, for example a long[] of cue times
     * for the timeline methods or a ViewBoundsFlags for the hit-test methods.
     */
    public Object primary;
    /**
     * Untyped second collaborator; getInstallationFile also writes to it lazily, caching the File
     * once it has been built.
     */
    public Object secondary;
    /** The nodes of a loaded tree, kept by app.callbacks.TreeLoadCallback (kind 1). */
    public List nodes;

    /**
     * General constructor used by most callback kinds; the caller must pass slot values whose
     * types match what that kind's methods cast them to.
     */
    public Dispatcher(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /** Kind 19: a media page's sprite loads the page's logo for its request (primary). */
    @Override
    public void start() {
        // The editable page in secondary and the task request in primary go to a fresh ImageTask,
        // which is started at once.
        new app.tasks.ImageTask((app.tree.EditablePage) this.secondary, null, (app.tasks.TaskRequest) this.primary).start();
    }

    /** Kind 12: the PIN code was passed (or none is set), so the PIN-code settings open. */
    @Override
    public void onFinish() {
        ((NavigationDispatcher) this.secondary).showWorkspaceFragment((BaseFragmentActivity) this.primary,
                app.settings.SettingsMenuItem.PINCODE, null);
    }

    /**
     * Cancelling the PIN prompt does nothing, so the PIN-code settings stay closed.
     */
    @Override
    public void onCancel() {
    }

    /**
     * Kind 3 closes the picture screen. For the others, when the fragment is not finishing, the
     * pager's listener is cleared before the delayed runnable is posted. The delay comes from an
     * integer resource.
     */
    @Override
    public void onConfirmed() {
        // Every kind other than 3 falls through to the intro-pager path below, so that path
        // assumes primary is an IntroFragment.
        if (this.kind == 3) {
            // Kind 3: the picture screen's "cancel the picture update" confirmed: it leaves, as its Back does with
            // nothing to confirm (CustomizeImageFragment.popBackStack), once the question has gone: the question is
            // added under the screen's own tag, by which the screen's controller finds what to pop. So, as below, it
            // is posted on the screen's view (secondary) after the medium animation time.
            CustomizeImageFragment screen = (CustomizeImageFragment) this.primary;
            ((View) this.secondary).postDelayed(screen::resetCustomImage, screen.s().getInteger(2131296263));
            // Returning here keeps the kind-3 screen from reaching the IntroFragment casts below.
            return;
        }
        // The intro path runs the fragment's runnable (FragmentRunnable code 10) after the same
        // integer-resource delay as the kind-3 path.
        IntroFragment fragment = (IntroFragment) this.primary;
        // A finishing fragment leaves the pager untouched, but the delayed runnable is still
        // posted.
        if (!fragment.finishing) {
            IntroPager pager = ((IntroActivity) fragment.hostActivity).pager;
            if (pager != null) {
                // Clearing the listener first means the pager stops reporting to its listener
                // before the delayed runnable fires.
                pager.listener = null;
            }
        }
        ((View) this.secondary).postDelayed(new FragmentRunnable(fragment, 10), fragment.s().getInteger(2131296263));
    }

    /**
     * Cancelling the confirmation leaves the screen as it is.
     */
    @Override
    public void onCancelled() {
    }

    /**
     * Maps a time to an index from ArraySearch.binarySearchCeil over primary; a result at or past
     * the end, for example 3 on a three-entry array, becomes -1, so callers never get an index
     * they cannot pass to getTimestamp.
     */
    @Override
    public int indexOfTime(long time) {
        // Primary must be sorted ascending for the binary search to give a meaningful index.
        long[] times = (long[]) this.primary;
        int index = ArraySearch.binarySearchCeil(times, time, false, false);
        if (index >= times.length) {
            index = -1;
        }
        return index;
    }

    @Override
    public void onSuccess() {
        // Kind 17 moves a pearl upload on to its next step; every other kind is treated as a
        // completed file-cache write whose URL sits in secondary.
        switch (this.kind) {
            case 17:
                PearlCreationCallback uploader = (PearlCreationCallback) this.primary;
                uploader.startAsyncStep((PearlAmf) this.secondary);
                return;
            default:
                String url = (String) this.secondary;
                AppLog.toLogString("file added to file cache for url", url);
                return;
        }
    }

    /**
     * Bounds are checked before the array access, so a bad index fails through
     * Checks.checkArgument rather than as an array index error.
     */
    @Override
    public long getTimestamp(int index) {
        long[] times = (long[]) this.primary;
        Checks.checkArgument(index >= 0);
        Checks.checkArgument(index < times.length);
        return times[index];
    }

    @Override
    public void onAnimationEnd() {
        // Kind 7 resets the screen delegate's panel and shows it again before running the
        // follow-up in secondary; any other kind forwards the end event to two chained callbacks.
        switch (this.kind) {
            case 7:
                ScreenDelegateHolder: {
                }
                app.screen.ScreenDelegate delegate = (app.screen.ScreenDelegate) ((ScreenHost) this.primary).delegate;
                PanelController panelController = delegate.binding.panel;
                // The reset comes before show(true), so the panel is shown from its reset state
                // and not from wherever the animation left it.
                panelController.reset();
                panelController.show(true);
                ((Runnable) this.secondary).run();
                return;
            // The order is fixed: the callback in secondary hears the end before the one in
            // primary.
            default:
                ((AnimationCallback) this.secondary).onAnimationEnd();
                ((AnimationCallback) this.primary).onAnimationEnd();
                return;
        }
    }

    /**
     * Draws the downloaded bitmap as a faint background; nothing happens when fragment.m() returns
     * null.
     */
    @Override
    public void onBackgroundDownloaded(Bitmap bitmap, String tag, Integer index) {
        q_2 fragment = (TreeInfoScreen) this.primary;
        if (fragment.m() != null) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(fragment.s(), bitmap);
            // Alpha runs from 0 to 255, so 51 draws the image at about 20 percent opacity (51 /
            // 255 = 0.2).
            bitmapDrawable.setAlpha(51);
            ((ImageView) this.secondary).setImageDrawable(bitmapDrawable);
        }
    }

    /**
     * The count is the number of cue times in primary, the same array that indexOfTime and
     * getTimestamp read.
     */
    @Override
    public int getCount() {
        return ((long[]) this.primary).length;
    }

    @Override
    public boolean matches(MedalType medalKind) {
        ((TreeButtonModel) this.primary).getClass();
        Validation.validate((UserSpaces) this.secondary);
        // Only medal types with ordinal 8, 9 or 10 pass this filter; any other ordinal returns
        // false.
        switch (medalKind.ordinal()) {
            case 8:
            case 9:
            case 10:
                return true;
            default:
                return false;
        }
    }

    /**
     * Both slots stay null here, so only methods that do not read primary or secondary are usable
     * on such an instance.
     */
    public Dispatcher(int kind, boolean flag) {
        this.kind = kind;
    }

    /**
     * Argument order is reversed compared with the three-argument constructor: secondary comes
     * first and primary second.
     */
    public Dispatcher(Object secondary, Object primary, int kind, boolean flag) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * The bitmap is stored on the request before delivery, so the target in secondary receives a
     * request that already carries the image.
     */
    @Override
    public void onBitmapReady(Bitmap bitmap) {
        ImageRequest request = (ImageRequest) this.primary;
        request.bitmap = bitmap;
        request.deliver((SpriteTarget) this.secondary, false);
    }

    /**
     * Returns at most one cue: the cue at the index whose time matches exactly according to
     * binarySearchIndex; a miss (-1) or an empty slot gives the shared immutable empty list.
     */
    @Override
    public List getMatchingList(long time) {
        CueItem[] cues;
        List list = Collections.EMPTY_LIST;
        int index = ArraySearch.binarySearchIndex((long[]) this.primary, time, false);
        // The secondary array must run parallel to primary, with one cue or null per time, since
        // the same index is used in both.
        if (index != -1 && (cues = (CueItem[]) this.secondary)[index] != null) {
            list = Collections.singletonList(cues[index]);
        }
        return list;
    }

    /**
     * The result is delivered on the Handler's thread in secondary, wrapped in a ResultRunnable
     * with code 2 that points back to this instance.
     */
    public void postResult(TaskResult result) {
        ((Handler) this.secondary).post(new ResultRunnable(this, result, 2, false));
    }

    @Override
    public void logRequest(URL url, HashMap headers) {
        // All masking work is skipped when LogConfig.level is above 2.
        if (LogConfig.level <= 2) {
            Objects.toString(url);
            // The masking is done on a copy, so the caller's header map keeps the real secret.
            HashMap maskedHeaders = new HashMap(headers);
            String secret = (String) maskedHeaders.get("App-Secret");
            if (secret != null) {
                Class[] classes = NetworkUtils.CLASSES;
                // only the last 8 characters stay readable, shorter secrets are masked fully
                int visibleLength;
                if (secret.length() < 8) {
                    visibleLength = 0;
                } else {
                    visibleLength = 8;
                }
                // Worked example: a 20-character secret gives length 12, so 12 asterisks are
                // followed by its last 8 characters; a 5-character secret gives length 5 and comes
                // out as 5 asterisks.
                int length = secret.length() - visibleLength;
                char[] mask = new char[length];
                Arrays.fill(mask, '*');
                maskedHeaders.put("App-Secret", new String(mask) + secret.substring(length));
            }
            maskedHeaders.toString();
        }
    }

    /**
     * Picks one logo source in a fixed order: an explicit logo URL, then a deleted page
     * (placeholder), then an offline logo file, then a photo still uploading, and finally the
     * node's image URL.
     */
    @Override
    public void loadLogo() {
        LogoTarget target = (LogoTarget) this.primary;
        PageItem item = (PageItem) this.secondary;
        PageNode node = item.node;
        String offlineLogo = node.offlineLogoPath;
        // A logo URL wins even for a deleted page, because this check runs before the
        // deleted-state check.
        if (node.logoUrl != null) {
            AppLog.toLogString("using logo url");
            new Router(20, item, target).start();
            return;
        }
        // A deleted page with no logo URL only shows the placeholder and starts no task.
        if (PageNode.isDeleted(node.state)) {
            AppLog.toLogString("page has been deleted, not loading logo");
            target.showPlaceholder();
            return;
        }
        if (offlineLogo != null) {
            AppLog.toLogString("loadLogo for offline node");
            String[] paths = new String[1];
            Object[] logArgs = new Object[2];
            logArgs[0] = "loadLogoFromFile";
            // The offline path is turned into a file name by logoFileName, and that single name
            // goes both into the log arguments and to LogoFileTask as its only path.
            String fileName = logoFileName(offlineLogo);
            logArgs[1] = fileName;
            paths[0] = fileName;
            AppLog.toLogString(logArgs);
            new LogoFileTask(this, fileName).execute(paths);
            return;
        }
        // Reached only when the node has neither a logo URL nor an offline logo and is not
        // deleted.
        if (node.isUploadingPhoto()) {
            AppLog.toLogString("loadLogo for uploading photo");
            new PhotoLogoTask(this, node).execute(new Void[0]);
            return;
        }
        AppLog.toLogString("using image url");
        // The image-URL fallback runs the same kind-20 Router as the logo-URL branch.
        new Router(20, item, target).start();
    }

    /**
     * Gives the file name that loadLogo hands to LogoFileTask for an offline node, built from the
     * stored offline path and the ".x4" suffix.
     */
    public static String logoFileName(String name) {
        return c0_2.concat(name, ".x4");
    }

    /**
     * Reads the installation JSON file named by getInstallationFile in 16 KiB chunks. A missing
     * file, a read error or text that is not valid JSON all turn into an empty object, so every
     * field then takes its opt default: null strings, status index 0 and zero times.
     */
    public InstallationEntry readInstallation() {
        JSONObject json;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        try {
            FileInputStream inputStream = new FileInputStream(getInstallationFile());
            while (true) {
                try {
                    // A negative count marks end of stream; reads can return fewer than 16384
                    // bytes, so only the count actually read is copied.
                    int read = inputStream.read(buffer, 0, 16384);
                    if (read < 0) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                } catch (Throwable th) {
                    // If closing also fails, that error is attached to the original failure as
                    // suppressed, so the first cause is the one rethrown.
                    try {
                        inputStream.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            inputStream.close();
            // The whole file is decoded with the platform default charset before parsing.
            json = new JSONObject(outputStream.toString());
        } catch (IOException | JSONException unused) {
            json = new JSONObject();
        }
        String fid = json.optString("Fid", null);
        int statusIndex = json.optInt("Status", 0);
        String authToken = json.optString("AuthToken", null);
        String refreshToken = json.optString("RefreshToken", null);
        long tokenCreationEpochInSecs = json.optLong("TokenCreationEpochInSecs", 0L);
        long expiresInSecs = json.optLong("ExpiresInSecs", 0L);
        String fisError = json.optString("FisError", null);
        // The stored integer is an index into IntEnums.valuesOf(5); persistInstallation writes it
        // with IntEnums.ordinalOf, so the two calls must stay paired.
        int status = IntEnums.valuesOf(5)[statusIndex];
        if (status == 0) {
            throw new NullPointerException("Null registrationStatus");
        }
        String missing;
        if (status == 0) {
            missing = " registrationStatus";
        } else {
            missing = "";
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        // The constructor takes expiresInSecs before tokenCreationEpochInSecs, which is the
        // reverse of the order in which they are read above.
        return new InstallationEntry(fid, status, authToken, refreshToken, expiresInSecs, tokenCreationEpochInSecs, fisError);
    }

    /**
     * Builds {"logs":[...]} with one object per entry, each filled by the entry's own write
     * method; an empty container gives {"logs":[]}.
     */
    public String toJsonLogs() throws JSONException {
        LogSerializer serializer = (LogSerializer) this.secondary;
        LogContainer container = (LogContainer) this.primary;
        serializer.getClass();
        JSONStringer stringer = new JSONStringer();
        stringer.object();
        stringer.key("logs").array();
        Iterator it = container.logs.iterator();
        while (it.hasNext()) {
            // Each log is cast to LogEntry, so the container must hold only AbstractLog instances
            // that are also LogEntry.
            LogEntry entry = (AbstractLog) it.next();
            stringer.object();
            entry.write(stringer);
            stringer.endObject();
        }
        stringer.endArray();
        stringer.endObject();
        return stringer.toString();
    }

    @Override
    public void onAccountLoadFailed() {
        // The controller hears the failure before the current activity is finished.
        AppLog.logSingle("onAccountLoadingFailure");
        ((ActivityController) this.primary).onAccountLoadFailed();
        ((ViewUtils) this.secondary).finishCurrentActivity();
    }

    /**
     * On success the controller is told first, and the view state is reset afterwards.
     */
    @Override
    public void onAccountLoaded() {
        ((ActivityController) this.primary).onAccountLoaded();
        ((ViewUtils) this.secondary).onReset();
    }

    /**
     * Kind 27 gets two synchronized weak-key maps, read by failPendingCalls; a key that becomes
     * unreachable drops out of its map. Every other kind gets a thread-safe set backed by a
     * ConcurrentHashMap.
     */
    public Dispatcher(int kind) {
        this.kind = kind;
        switch (kind) {
            case 27:
                this.secondary = Collections.synchronizedMap(new WeakHashMap());
                this.primary = Collections.synchronizedMap(new WeakHashMap());
                break;
            default:
                this.primary = Collections.newSetFromMap(new ConcurrentHashMap());
                break;
        }
    }

    /**
     * Kind 28 keeps the Resources and the package name that owns a known string resource, so
     * getStringByName looks names up in that package rather than in the context's own.
     */
    public Dispatcher(Context context) {
        this.kind = 28;
        ContextGuard.check(context);
        Resources resources = context.getResources();
        this.primary = resources;
        this.secondary = resources.getResourcePackageName(2131624222);
    }

    /**
     * Kind 29 holds the app whose files directory and persistence key locate the installation
     * file; secondary stays null until getInstallationFile fills it.
     */
    public Dispatcher(InstallationApp app) {
        this.kind = 29;
        this.primary = app;
    }

    /**
     * getIdentifier returns 0 when no string has that name, and the method then returns null
     * instead of throwing.
     */
    public String getStringByName(String name) {
        Resources resources = (Resources) this.primary;
        int identifier = resources.getIdentifier(name, "string", (String) this.secondary);
        return identifier != 0 ? resources.getString(identifier) : null;
    }

    /**
     * Kind 6 keeps the given name in secondary, which isEnabled splits to build its preference
     * key, and an OwnerTracker bound to this instance.
     */
    public Dispatcher(String name) {
        this.kind = 6;
        new HashMap();
        this.secondary = name;
        this.primary = new OwnerTracker(this);
    }

    /**
     * Kind 11 logs billing events. If the transport registry cannot be set up or no transport is
     * returned, the sink is only marked disabled, so construction still succeeds.
     */
    public Dispatcher(Context context, M0_2 clientInfo) {
        this.kind = 11;
        BillingLogSink logSink = new BillingLogSink(3);
        try {
            TransportRegistry.initialize(context);
            // Events go to the "PLAY_BILLING_LIBRARY" transport using the "proto" payload
            // encoding.
            logSink.transport = TransportRegistry.getInstance().newFactory(TransportDestination.DEFAULT).getTransport("PLAY_BILLING_LIBRARY", new PayloadEncoding("proto"), new PayloadTransformer());
        } catch (Throwable unused) {
            logSink.disabled = true;
        }
        this.primary = logSink;
        this.secondary = clientInfo;
    }

    /**
     * Synchronized on the class, so concurrent first calls share one instance.
     */
    public static synchronized Dispatcher instance() {
        if (instance == null) {
            instance = new Dispatcher(0);
        }
        return instance;
    }

    /**
     * Copies both weak maps while holding each one's own lock, then works on the copies, so no map
     * lock is held while the pending work is touched. An entry is handled when force is true or
     * when its Boolean value is true.
     */
    public void failPendingCalls(boolean force, Status status) {
        HashMap pendingResults;
        synchronized ((Map) this.secondary) {
            pendingResults = new HashMap<>((Map) this.secondary);
        }
        HashMap pendingSources;
        synchronized ((Map) this.primary) {
            pendingSources = new HashMap<>((Map) this.primary);
        }
        for (Map.Entry entry : (Set<Map.Entry>) pendingResults.entrySet()) {
            if (force || (Boolean) entry.getValue()) {
                entry.getKey().getClass();
                throw new ClassCastException();
            }
        }
        for (Map.Entry entry : (Set<Map.Entry>) pendingSources.entrySet()) {
            if (!force && !(Boolean) entry.getValue()) {
                continue;
            }
            ((CompletionSource) entry.getKey()).setError(new ApiFailure(status));
        }
    }

    /**
     * A null log is ignored. Otherwise the client info from secondary and the purchase log are
     * combined into one record that goes to the sink in primary. Any Throwable is caught, so
     * logging never reaches the caller as an exception.
     */
    public void logBillingPurchase(C0_2 purchaseLog) {
        if (purchaseLog == null) {
            return;
        }
        try {
            E_2 builder = Q0.p();
            M0_2 clientInfo = (M0_2) this.secondary;
            builder.d();
            Q0.m((Q0) builder.d, clientInfo);
            builder.d();
            Q0.n((Q0) builder.d, purchaseLog);
            ((BillingLogSink) this.primary).log((Q0) builder.a());
        } catch (Throwable th) {
            int logLevel = p_2.a;
            Log.isLoggable("BillingLogger", 5);
        }
    }

    /**
     * Same flow as logBillingPurchase, but the record carries a setup log in place of a purchase
     * log.
     */
    public void logBillingSetup(F0_2 setupLog) {
        if (setupLog == null) {
            return;
        }
        try {
            E_2 builder = Q0.p();
            M0_2 clientInfo = (M0_2) this.secondary;
            builder.d();
            Q0.m((Q0) builder.d, clientInfo);
            builder.d();
            Q0.o((Q0) builder.d, setupLog);
            ((BillingLogSink) this.primary).log((Q0) builder.a());
        } catch (Throwable th) {
            int logLevel = p_2.a;
            Log.isLoggable("BillingLogger", 5);
        }
    }

    /**
     * Writes the entry as JSON to a temp file in the app's files directory, then renames it over
     * the installation file. Readers see the old file or the new one, never a partly written file.
     * IO and JSON failures are swallowed.
     */
    public void persistInstallation(InstallationEntry entry) {
        try {
            JSONObject json = new JSONObject();
            json.put("Fid", entry.fid);
            // The status is stored as its ordinal, which readInstallation turns back through
            // IntEnums.valuesOf(5).
            json.put("Status", IntEnums.ordinalOf(entry.status));
            json.put("AuthToken", entry.authToken);
            json.put("RefreshToken", entry.refreshToken);
            json.put("TokenCreationEpochInSecs", entry.tokenCreationEpochInSecs);
            json.put("ExpiresInSecs", entry.expiresInSecs);
            json.put("FisError", entry.fisError);
            InstallationApp app = (InstallationApp) this.primary;
            app.checkNotDeleted();
            // The temp file is made in the same directory as the target so that the rename stays
            // on one file system.
            File tempFile = File.createTempFile("PersistedInstallation", "tmp", app.context.getFilesDir());
            try (FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                fileOutputStream.write(json.toString().getBytes("UTF-8"));
            }
            if (!tempFile.renameTo(getInstallationFile())) {
                throw new IOException("unable to rename the tmpfile to PersistedInstallation");
            }
        } catch (JSONException | IOException unused) {
        }
    }

    /**
     * When the download fails, a fixed background colour is used instead of the image; as in
     * onBackgroundDownloaded, nothing changes while fragment.m() returns null.
     */
    @Override
    public void onBackgroundDownloadFailed() {
        TreeInfoScreen fragment = (TreeInfoScreen) this.primary;
        if (fragment.m() != null) {
            fragment.contentView.setBackgroundColor(fragment.s().getColor(2131034147));
        }
    }

    @Override
    public Object run(Task task) {
        return call(task);
    }

    /**
     * A failed task, or a result without a "google.messenger" entry, is returned as it is.
     * Otherwise the Bundle in primary is sent through the RpcClient, and its result is mapped by
     * ResultContinuation on the direct executor, which runs the continuation on the completing
     * thread.
     */
    public Object call(Task task) {
        RpcClient rpcClient = (RpcClient) this.secondary;
        Bundle data = (Bundle) this.primary;
        rpcClient.getClass();
        if (!task.isSuccessful()) {
            return task;
        }
        Bundle result = (Bundle) task.getResult();
        if (result == null || !result.containsKey("google.messenger")) {
            return task;
        }
        return rpcClient.send(data).then(DirectExecutor.INSTANCE, ResultContinuation.INSTANCE);
    }

    public File getInstallationFile() {
        // Lazily builds the file path with a check, then a lock on this instance, then a second
        // check, so concurrent first callers create it only once.
        if (((File) this.secondary) == null) {
            synchronized (this) {
                if (((File) this.secondary) == null) {
                    InstallationApp app = (InstallationApp) this.primary;
                    app.checkNotDeleted();
                    // The file name embeds the app's persistence key, so each key gets its own
                    // PersistedInstallation JSON file.
                    this.secondary = new File(app.context.getFilesDir(), "PersistedInstallation." + ((InstallationApp) this.primary).getPersistenceKey() + ".json");
                }
            }
        }
        return (File) this.secondary;
    }

    public Dispatcher(Deck deck) {
        this.kind = 2;
        this.secondary = deck;
    }

    /**
     * Kind 9 keeps the caption formats and an output array of the same size; buildCaptions fills
     * the array entry by entry.
     */
    public Dispatcher(List formats) {
        this.kind = 9;
        this.secondary = formats;
        this.primary = new OutputTrack[formats.size()];
    }

    /**
     * Kind 17 reports the upload error to the pearl callback; every other kind logs a failed
     * file-cache write, where primary is the File and secondary the URL.
     */
    @Override
    public void onFailed() {
        int currentKind = this.kind;
        Object second = this.secondary;
        Object first = this.primary;
        switch (currentKind) {
            case 17:
                ((PearlCreationCallback) first).onError();
                return;
            default:
                AppLog.logMultiArgs("unable to add file", (File) first, "to file cache for url", (String) second);
                return;
        }
    }

    /**
     * The preference key is Analytics.getInstance().c(), a slash, and the name up to its first
     * dash, so a name "abc-def" ends the key with "/abc". A key with no stored value counts as
     * enabled because the default is TRUE.
     */
    public boolean isEnabled() {
        StringBuilder key = new StringBuilder();
        key.append(Analytics.getInstance().c());
        key.append("/");
        String name = (String) this.secondary;
        Pattern pattern = TextPatterns.KEY_PATTERN;
        key.append(name.split("-")[0]);
        return (Boolean) PreferenceStore.getValue(Boolean.TRUE, key.toString());
    }

    /**
     * Creates one output track per caption format, in list order, each with an id taken from the
     * generator. Each format must be CEA-608 or CEA-708, otherwise Checks.checkWithMessage reports
     * the invalid mime type.
     */
    public void buildCaptions(TrackExtractor extractor, TrackIdGenerator idGenerator) {
        int index = 0;
        while (true) {
            OutputTrack[] outputs = (OutputTrack[]) this.primary;
            if (index < outputs.length) {
                idGenerator.nextId();
                idGenerator.ensureInitialized();
                TrackSink track = extractor.track(idGenerator.trackId);
                Format format = (Format) ((List) this.secondary).get(index);
                String mimeType = format.h;
                boolean isCea608 = "application/cea-608".equals(mimeType);
                StringBuilder message = new StringBuilder("Invalid closed caption mime type provided: ");
                message.append(mimeType);
                Checks.checkWithMessage(message.toString(), isCea608 || "application/cea-708".equals(mimeType));
                String formatId = format.c;
                // A format without its own id takes the generator's current formatId.
                if (formatId == null) {
                    idGenerator.ensureInitialized();
                    formatId = idGenerator.formatId;
                }
                // The track's format is rebuilt from the id, the mime type and three fields of the
                // source format, with Long.MAX_VALUE and an empty list in the other two places.
                track.format(Format.e(formatId, mimeType, format.z, format.A, format.B, null, Long.MAX_VALUE, Collections.emptyList()));
                outputs[index] = track;
                index++;
            } else {
                return;
            }
        }
    }

    /**
     * Loads the parent and child bounds into the shared flags in primary and tests them against
     * the fixed mask 24579. The flags object is reused, so calls must not overlap.
     */
    public boolean isHitTarget(View view) {
        ViewBoundsCallback callback = (ViewBoundsCallback) this.secondary;
        int parentStart = callback.getParentStart();
        int parentEnd = callback.getParentEnd();
        int childStart = callback.getChildStart(view);
        int childEnd = callback.getChildEnd(view);
        ViewBoundsFlags boundsFlags = (ViewBoundsFlags) this.primary;
        boundsFlags.parentStart = parentStart;
        boundsFlags.parentEnd = parentEnd;
        boundsFlags.childStart = childStart;
        boundsFlags.childEnd = childEnd;
        boundsFlags.boundFlags = 24579;
        return boundsFlags.boundsMatch();
    }

    /**
     * Walks from fromIndex toward toIndex, leaving toIndex itself out; from 0 to 3 that visits 0,
     * 1 and 2, and equal indexes give null. A child matching preferredFlags is returned at once.
     * Otherwise the last child matching acceptableFlags is returned, or null.
     */
    public View findViewInRange(int fromIndex, int toIndex, int preferredFlags, int acceptableFlags) {
        ViewBoundsFlags boundsFlags = (ViewBoundsFlags) this.primary;
        ViewBoundsCallback callback = (ViewBoundsCallback) this.secondary;
        int parentStart = callback.getParentStart();
        int parentEnd = callback.getParentEnd();
        View view = null;
        int step = toIndex > fromIndex ? 1 : -1;
        while (fromIndex != toIndex) {
            View child = callback.getChildAt(fromIndex);
            int childStart = callback.getChildStart(child);
            int childEnd = callback.getChildEnd(child);
            boundsFlags.parentStart = parentStart;
            boundsFlags.parentEnd = parentEnd;
            boundsFlags.childStart = childStart;
            boundsFlags.childEnd = childEnd;
            // A zero mask skips that test, so passing 0 for both masks always returns null.
            if (preferredFlags != 0) {
                boundsFlags.boundFlags = preferredFlags;
                if (boundsFlags.boundsMatch()) {
                    return child;
                }
            }
            if (acceptableFlags != 0) {
                boundsFlags.boundFlags = acceptableFlags;
                if (boundsFlags.boundsMatch()) {
                    view = child;
                }
            }
            fromIndex += step;
        }
        return view;
    }

    /**
     * Kind 8 pairs the callback with one reusable flags object whose mask starts at 0; isHitTarget
     * and findViewInRange overwrite the mask before each test.
     */
    public Dispatcher(ViewBoundsCallback callback) {
        this.kind = 8;
        this.secondary = callback;
        ViewBoundsFlags boundsFlags = new ViewBoundsFlags();
        boundsFlags.boundFlags = 0;
        this.primary = boundsFlags;
    }

    /**
     * Reads one ConstraintSet element into a ConstraintGroup and stores it in the SparseArray in
     * primary under the set's id. Only the first attribute named "id" is used; a set with no id
     * attribute stores nothing.
     */
    public void parseConstraints(Context context, XmlResourceParser parser) {
        ConstraintGroup group = new ConstraintGroup();
        int attributeCount = parser.getAttributeCount();
        for (int i = 0; i < attributeCount; i++) {
            if ("id".equals(parser.getAttributeName(i))) {
                String attributeValue = parser.getAttributeValue(i);
                // A value with a slash is looked up by the name after the first slash.
                // getIdentifier gives 0, not -1, for an unknown name, so -1 here means only that
                // the value had no slash.
                int identifier = attributeValue.contains("/") ? context.getResources().getIdentifier(attributeValue.substring(attributeValue.indexOf(47) + 1), "id", context.getPackageName()) : -1;
                // Without a slash, everything after the first character is parsed as a number, so
                // "@12" gives 12; a value that is not numeric throws NumberFormatException.
                if (identifier == -1 && attributeValue.length() > 1) {
                    identifier = Integer.parseInt(attributeValue.substring(1));
                }
                try {
                    int eventType = parser.getEventType();
                    ConstraintEntry constraint = null;
                    while (true) {
                        // The event codes are the XmlPullParser constants: 1 is end of document, 0
                        // start of document, 2 a start tag and 3 an end tag.
                        if (eventType == 1) {
                            break;
                        }
                        if (eventType == 0) {
                            parser.getName();
                        } else if (eventType == 2) {
                            String name = parser.getName();
                            switch (name) {
                                case "CustomAttribute":
                                    // Child tags such as CustomAttribute, Layout, Motion,
                                    // PropertySet and Transform must sit inside an open
                                    // Constraint, Guideline or Barrier; otherwise a
                                    // RuntimeException reports the parser line.
                                    if (constraint != null) {
                                        CustomAttributes.parse(context, parser, constraint.customAttributes);
                                        break;
                                    } else {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                    }
                                case "Layout":
                                    if (constraint != null) {
                                        constraint.layout.load(context, Xml.asAttributeSet(parser));
                                        break;
                                    } else {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                    }
                                case "Motion":
                                    if (constraint != null) {
                                        constraint.motion.load(context, Xml.asAttributeSet(parser));
                                        break;
                                    } else {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                    }
                                case "PropertySet":
                                    if (constraint != null) {
                                        constraint.propertySet.load(context, Xml.asAttributeSet(parser));
                                        break;
                                    } else {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                    }
                                case "Transform":
                                    if (constraint != null) {
                                        constraint.transform.load(context, Xml.asAttributeSet(parser));
                                        break;
                                    } else {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                    }
                                case "Guideline":
                                    // Guideline and Barrier create an entry just as Constraint
                                    // does, then mark it through its layout: isGuideline for a
                                    // guideline, helperType 1 for a barrier.
                                    constraint = ConstraintGroup.fromAttributes(context, Xml.asAttributeSet(parser));
                                    constraint.layout.isGuideline = true;
                                    break;
                                case "Barrier":
                                    constraint = ConstraintGroup.fromAttributes(context, Xml.asAttributeSet(parser));
                                    constraint.layout.helperType = 1;
                                    break;
                                case "Constraint":
                                    constraint = ConstraintGroup.fromAttributes(context, Xml.asAttributeSet(parser));
                                    break;
                                default:
                                    break;
                            }
                        } else if (eventType == 3) {
                            String endName = parser.getName();
                            // The closing ConstraintSet tag ends the loop, so the parser stays on
                            // that tag for the caller.
                            if ("ConstraintSet".equals(endName)) {
                                break;
                            } else if (endName.equalsIgnoreCase("Constraint")) {
                                // An entry is added to the group, keyed by its viewId, only when a
                                // tag named Constraint (in any case) closes; it is then cleared so
                                // later child tags need a new element.
                                group.constraints.put(constraint.viewId, constraint);
                                constraint = null;
                            }
                        }
                        eventType = parser.next();
                    }
                } catch (XmlPullParserException e10) {
                    // Parse errors are printed, and the group built so far is still stored below.
                    e10.printStackTrace();
                } catch (IOException e11) {
                    e11.printStackTrace();
                }
                ((SparseArray) this.primary).put(identifier, group);
                return;
            }
        }
    }

    /**
     * Kind 1 finds nine buttons by resource id, keeps them in that order, labels them 1 to 9 by
     * list position, and gives each one a ButtonClickHandler (code 1) that refers back to this
     * instance.
     */
    public Dispatcher(ViewGroup viewGroup, KeypadListener keypadListener) {
        this.kind = 1;
        this.primary = keypadListener;
        List buttons = Arrays.asList((Button) viewGroup.findViewById(2131231479), (Button) viewGroup.findViewById(2131231480), (Button) viewGroup.findViewById(2131231481), (Button) viewGroup.findViewById(2131231482), (Button) viewGroup.findViewById(2131231483), (Button) viewGroup.findViewById(2131231484), (Button) viewGroup.findViewById(2131231485), (Button) viewGroup.findViewById(2131231486), (Button) viewGroup.findViewById(2131231487));
        this.secondary = buttons;
        Iterator it = buttons.iterator();
        while (it.hasNext()) {
            Button button = (Button) it.next();
            // The label comes from the button's index in the list plus one, so list order decides
            // which digit each button shows.
            button.setText(((List) this.secondary).indexOf(button) + 1 + "");
            button.setOnClickListener(new ButtonClickHandler(1, this, button));
        }
    }

    @Override
    public void onSuccess(ResultCode info, RequestState item) {
        int currentKind = this.kind;
        Object first = this.primary;
        Object second = this.secondary;
        // Kind 16 closes the progress dialog and opens a "team request sent" info panel. Kind 18
        // fills the candidacy screen's info. Any other kind opens the notification's request if it
        // is still stored.
        switch (currentKind) {
            case 16:
                ((ProgressDialog) second).dismiss();
                NavigationDispatcher router = SessionManager.instance.executor;
                BaseFragmentActivity account = (BaseFragmentActivity) ((RecyclerChildHelper) first).second;
                c0_2.openInfoPanel(router, null, C_2.teamRequestSentInfo(account), account);
                return;
            case 18:
                TeamAcceptCandidacyFragment screen = (TeamAcceptCandidacyFragment) first;
                // The screen leaves its busy state before its info is rebuilt and the fragment
                // refreshed.
                screen.busy = false;
                ActionList dialogHost = ViewUtils.createPanelConfig(screen.node, (Activity) second);
                if (item.status == 2) {
                    boolean enabled = Breadcrumbs.enabled;
                } else {
                    Breadcrumbs.record("");
                }
                Context context = SessionManager.instance.application;
                String string = context.getResources().getString(2131625292);
                Object[] formatArgs;
                int messageId;
                // A retrieved candidacy uses one message, an active request a second and an
                // inactive one a third; all three format the request title into the text.
                if (info == ResultCode.RETRIEVED_CANDIDACY) {
                    formatArgs = new Object[]{item.title};
                    messageId = 2131625290;
                } else if (item.active) {
                    formatArgs = new Object[]{item.title};
                    messageId = 2131625288;
                } else {
                    formatArgs = new Object[]{item.title};
                    messageId = 2131625289;
                }
                screen.nodeInfo = new NodeInfo(string, context.getResources().getString(messageId, formatArgs), 2131165466, dialogHost);
                screen.refreshFragment();
                return;
            default:
                NotificationsFragment fragment = (NotificationsFragment) first;
                NotifAmf notifAmf = (NotifAmf) second;
                // The request is looked up by the notification's id, wrapped in a NodeId, in the
                // team request manager's store.
                RequestStore registry = ((TeamRequestManager) fragment.notificationSource).store;
                long notifId = notifAmf.notifId;
                NodeId key = new NodeId(notifId);
                RequestState found = (RequestState) registry.requestsByOwner.get(key);
                // A missing entry only logs "expired notification"; nothing opens.
                if (found == null) {
                    AppLog.logSingle("expired notification");
                } else {
                    fragment.openNotification(found);
                }
                return;
        }
    }

    @Override
    public void onFailure(ResultCode info) {
        Object second = this.secondary;
        switch (this.kind) {
            case 16:
                ((ProgressDialog) second).dismiss();
                NavigationDispatcher router = SessionManager.instance.executor;
                BaseFragmentActivity account = (BaseFragmentActivity) ((RecyclerChildHelper) this.primary).second;
                c0_2.openInfoPanel(router, null, C_2.requestErrorInfo(account), account);
                return;
            case 18:
                TeamAcceptCandidacyFragment screen = (TeamAcceptCandidacyFragment) this.primary;
                screen.busy = false;
                // The failure code is turned into the screen's info through
                // AppUtils.buildActionItem, using the same panel config as the success path.
                screen.nodeInfo = AppUtils.buildActionItem(ViewUtils.createPanelConfig(screen.node, (Activity) second), info);
                screen.refreshFragment();
                return;
            default:
                NotificationsFragment fragment = (NotificationsFragment) this.primary;
                NotifAmf notifAmf = (NotifAmf) this.secondary;
                RequestStore registry = ((TeamRequestManager) fragment.notificationSource).store;
                long notifId = notifAmf.notifId;
                NodeId key = new NodeId(notifId);
                RequestState found = (RequestState) registry.requestsByOwner.get(key);
                if (found == null) {
                    AppLog.logSingle("expired notification");
                } else {
                    fragment.openNotification(found);
                }
                return;
        }
    }
}
