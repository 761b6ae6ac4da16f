/*
 * Packs many unrelated callback roles into one class. Each instance carries a kind tag and two
 * untyped slots, primary and secondary, and each method casts those slots to the types its role
 * expects, so only the methods that match how an instance was built can be called on it. The roles
 * include holder-record bookkeeping over a map and a LongKeyArray, a controller registry driven by
 * a counter, and timestamp and cue lookup over a long array. They also include parsing table
 * sections into stream readers, a one-shot latched result, and bridges from loaders, animations,
 * billing and team requests back into the UI.
 */
package app.notification2;

import billing.BillingResult;

import app.logcfg.LogConfig;

import storage.StoreConfig;

import storage.DataStore;

import storage.DataRepository;

import timing.SearchUtils;

import graphics.ModelSerializer;

import app.animation3.Action;

import app.animation3.ActionWrapper;

import responders.TaskResponder;

import subtitles.Cue;

import collection.LongKeyArray;

import androidx.collection.SimpleArrayMap;

import collection.CollectionMarkers;

import app.sprite.LogoCallback;

import app.tree.NavigationDispatcher;

import ui.ViewCompatHelper;

import ui.ItemInfo;

import com.lansano.pearldroid.R;

import app.dispatch.Callback;


import app.tree.NodeId;
import app.tree.NoteHolder;
import app.tree.PearlTree;
import app.tree.TreeNode;

import holders.HolderRecord;
import recycler.ItemHolder;

import bits.BitReader;

import mediaextractor.ProgramSectionReader;
import mediaextractor.SectionReader;
import mediaextractor.SectionWrapper;
import mediaextractor.StreamExtractor;

import android.animation.Animator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.fragment.app.F_2;
import androidx.fragment.app.G_2;
import androidx.fragment.app.q_2;

import com.lansano.api.amf.note.NotifAmf;
import com.lansano.api.amf.util.paginatedlist.PaginatedListAmf;
import com.lansano.pearldroid.view.inplace.EditTextInPlace;
import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;

import app.net2.DrawableUtils;
import tint.TintInfo;
import tint.TintManager;

import app.sprite.BitmapListener;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;


import org.json.JSONException;

import app.scoped.DelegateProvider;
import app.animation2.AnimationCallback;
import app.animation2.NodeAnimator;
import app.result.RequestCallback;
import app.result.RequestState;
import app.result.RequestStore;
import app.result.ResultCode;
import app.result.TeamRequestManager;
import actions.EndListener;
import app.inplace.TextSaveListener;
import app.inplace.EditionCanceledListener;
import network.LogMasks;
import network.RequestLogger;
import bitmap.BitmapCallback;
import subtitles.CueTimeline;
import app.database.PearlUtils;
import app.assertions.Assertions;
import app.assertions.DebugAssert;
import app.background.BaseTask;
import app.dorveto.PictureLogoTask;
import app.dispatch3.MultiTypeWorker;
import app.data3.DataHelper;
import app.callbacks.MultiCallback;
import app.version.Dispatcher;
import app.graph.VisualGraph;
import app.animation.LinearMove;
import app.animation.TimedAction;
import app.graphics.Camera;
import app.graphics.Entity;
import app.render.alpha.OpacityNode;
import app.render.surface.RenderSurface;
import app.team.TeamAcceptCandidacyFragment;
import app.util2.AppUtils;
import app.util2.ActionPolicy;
import app.ui.ViewUtils;
import app.state.UserSpaces;
import amf.service.AmfBridge;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.amf.update.AmfStringUpdate;
import app.message.MessageDuration;
import app.billing.ui.PremiumRunnable;
import app.navigation2.RecyclerChildHelper;
import app.ui.drawables.DrawableHelper;
import app.activity.BaseFragmentActivity;
import scene.section.ControllerNode;
import scene.section.FollowerSectionApi;
import scene.section.ViewState;
import controller.BaseController;
import controller.fragment.FragmentController;
import styleable.StyleableIds;
import app.check.Checks;
import timing.TimestampAdjuster;
import media.track.TrackIdGenerator;
import mediaextractor.ExtractorOutput;
import app.io.ByteReader;
import app.arrival.ArrivalUrls;
import app.frame.FrameTicker;
import app.geometry.Point2;
import app.json.model.JsonModel;
import json.JsonModelList;
import app.image.ImageDecoder;
import inject.ValueProvider;

public final class TaggedDispatcher implements TextSaveListener, DelegateProvider, SectionReader, AnimationCallback, RequestLogger, BitmapListener, BitmapCallback, CueTimeline, RequestCallback, EndListener, EditionCanceledListener {
    public final int kind;
    /**
     * Reassigned after construction by setResult, createBackend and onTeamRequest, so the object
     * it holds can change over an instance's life.
     */
    public Object secondary;
    public Object primary;

    /**
     * Stores both slots as given; the caller must pass objects matching the casts made by the
     * methods this kind will use, or those methods throw ClassCastException.
     */
    public TaggedDispatcher( int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    // 4 and 8 are the PRE and POST flags
    public ItemInfo takeCallback( ItemHolder itemHolder, int i) {
        // Finds the holder's record and, if the requested flag is set, clears it and returns the
        // matching info: 4 selects preInfo and 8 selects postInfo. It returns null when the holder
        // has no record or the flag is already clear. Example: with flags 12, taking 4 returns
        // preInfo and leaves 8; taking 8 then returns postInfo and leaves 0, which recycles the
        // record.
        SimpleArrayMap holderMap = (SimpleArrayMap) this.primary;
        int index = holderMap.indexOfKey(itemHolder);
        if (index >= 0) {
            HolderRecord holderRecord = (HolderRecord) holderMap.valueAt(index);
            if (holderRecord != null) {
                int flags = holderRecord.flags;
                if ((flags & i) != 0) {
                    int remaining = holderRecord.flags = flags & ~i;
                    ItemInfo itemInfo;
                    if (i == 4) {
                        itemInfo = holderRecord.preInfo;
                    } else {
                        if (i != 8) {
                            throw new IllegalArgumentException("Must provide flag PRE or POST");
                        }
                        itemInfo = holderRecord.postInfo;
                    }
                    // 12 is 4|8. Once neither pre nor post remains, the record leaves the map and
                    // goes back to the pool with its infos cleared. Bit 1 is not part of this
                    // mask, so a record left with only that bit is still recycled.
                    if ((remaining & 12) == 0) {
                        holderMap.removeAt(index);
                        holderRecord.flags = 0;
                        holderRecord.preInfo = null;
                        holderRecord.postInfo = null;
                        HolderRecord.pool.release(holderRecord);
                    }
                    return itemInfo;
                }
            }
        }
        return null;
    }

    /**
     * Stores the controller under a caller-chosen id and lifts the counter past it, so later
     * registerController ids do not collide with it. Example: with the counter at 3, a put at 5
     * sets the counter to 6 and the next register returns 7. A put below the counter leaves the
     * counter alone and replaces any controller already under that id.
     */
    public void putControllerAt(int i, BaseController baseController) {
        AtomicInteger atomicInteger = (AtomicInteger) this.secondary;
        if (atomicInteger.get() <= i) {
            atomicInteger.set(i + 1);
        }
        ((SparseArray) this.primary).put(i, baseController);
        PearlUtils.toLogString("controllers: ", describeControllers());
    }

    public void clearEntryFlag( ItemHolder itemHolder) {
        HolderRecord holderRecord = (HolderRecord) ((SimpleArrayMap) this.primary).get(itemHolder);
        if (holderRecord == null) {
            return;
        }
        // -2 is ~1, so only the lowest flag bit is cleared. The pre and post bits and their infos
        // stay, and the record is not recycled here even if its flags reach 0.
        holderRecord.flags &= -2;
    }

    public void removeEntry( ItemHolder itemHolder) {
        LongKeyArray longKeyArray = (LongKeyArray) this.secondary;
        // Scans from the end for the slot holding this exact holder, compared by identity, and
        // stops at the first match, so at most one slot is marked.
        int j = longKeyArray.size() - 1;
        while (j >= 0) {
            if (itemHolder != longKeyArray.valueAt(j)) {
                j--;
                continue;
            }
            Object[] objArr = longKeyArray.values;
            Object value = objArr[j];
            Object deleted = CollectionMarkers.DELETED;
            // Deletion replaces the value with the DELETED marker and sets garbage instead of
            // shifting entries.
            if (value != deleted) {
                objArr[j] = deleted;
                longKeyArray.garbage = true;
            }
            break;
        }
        HolderRecord holderRecord = (HolderRecord) ((SimpleArrayMap) this.primary).remove(itemHolder);
        if (holderRecord != null) {
            holderRecord.flags = 0;
            holderRecord.preInfo = null;
            holderRecord.postInfo = null;
            HolderRecord.pool.release(holderRecord);
        }
    }

    /**
     * Switches RenderSurface.enabled back off after animateToView turned it on, and lets each
     * section refresh unless the main camera is frozen. It then notifies the EndListener in
     * secondary whether or not the camera was frozen.
     */
    @Override
    public void onAnimationEnd() {
        VisualGraph visualGraph = (VisualGraph) this.primary;
        visualGraph.arrivalUrls.getClass();
        RenderSurface.enabled = false;
        if (!Camera.main.frozen) {
            for (ViewState viewState : (CopyOnWriteArrayList<ViewState>) visualGraph.nodes.secondary) {
                if (viewState != null) {
                    OpacityNode opacityNode = viewState.sectionRef;
                    if (opacityNode != null) {
                        ((FollowerSectionApi) opacityNode).update();
                    }
                }
            }
        }
        ((EndListener) this.secondary).notifyEnd();
    }

    /**
     * Scrolls the graph layer so the node's position lands on the view center. The offset is the
     * center minus the node's scene point; when z is true the x part is forced to 0, so only
     * vertical movement happens. Example: center (400, 300) and node (250, 500) give (150, -200),
     * or (0, -200) when z is true. The move targets that offset plus the layer's current position.
     */
    public void animateToView( ControllerNode controllerNode, boolean z) {
        Entity entity = ((VisualGraph) this.primary).view.graphLayer;
        RenderSurface arrivalUrls = ((VisualGraph) this.primary).arrivalUrls;
        arrivalUrls.getClass();
        RenderSurface.enabled = true;
        FrameTicker.getInstance().register(arrivalUrls);
        RenderSurface.pendingTasks.clear();
        Point2 center = ((VisualGraph) this.primary).view.getCenter();
        Point point = controllerNode.viewState.position;
        Point2 converted = entity.convertLocalToSceneCoordinates(point.x, point.y);
        float f = z ? 0.0f : center.x - converted.x;
        float f2 = center.y - converted.y;
        Point2 point2 = new Point2(f, f2);
        ((VisualGraph) this.primary).presenter.scene.clampOffset(point2);
        NodeAnimator nodeAnimator = new NodeAnimator(((VisualGraph) this.primary).view, 0.5f, this);
        Point2 target = Point2.add(point2, entity.position);
        LinearMove motion = new LinearMove(0.5f, target);
        Action action = new ActionWrapper(0, motion.scale);
        action.tween = motion;
        nodeAnimator.addAction(action, entity);
        nodeAnimator.start();
    }

    /**
     * Kind 16 reports the failure to the BaseTask as a null result for the LogoCallback. Any other
     * kind forwards it to the BitmapCallback held in the third slot of the PictureLogoTask's
     * MultiTypeWorker input, mirroring onBitmapLoaded.
     */
    @Override
    public void onFailure() {
        switch (this.kind) {
            case 16:
                PearlUtils.logSerializable("error loading small avatar");
                ((BaseTask) this.secondary).onProcessed((LogoCallback) this.primary, null);
                return;
            default:
                ((BitmapCallback) ((MultiTypeWorker) ((PictureLogoTask) this.secondary).mInput).third).onFailure();
                return;
        }
    }

    @Override
    public void readPackets( ByteReader byteReader) {
        StreamExtractor streamExtractor = (StreamExtractor) this.secondary;
        SparseArray sparseArray = streamExtractor.readers;
        BitReader bitReader = (BitReader) this.primary;
        if (byteReader.readUnsignedByte() == 0) {
            byteReader.skipBytes(7);
            // The rest is split into 4-byte entries; integer division drops a trailing partial
            // entry, so 18 bytes left give 4 entries.
            int count = byteReader.bytesLeft() / 4;
            for (int i = 0; i < count; i++) {
                byteReader.readBytes((byte[]) bitReader.data, 0, 4);
                bitReader.setPosition(0);
                // Each entry is a 16-bit number, 3 skipped bits and a 13-bit pid. Example: bytes
                // 00 01 E1 00 give number 1, skip the three 1 bits at the top of E1 and yield pid
                // 256. An entry numbered 0 skips its pid and creates no reader.
                int entry = bitReader.readBits(16);
                bitReader.skipBits(3);
                if (entry == 0) {
                    bitReader.skipBits(13);
                } else {
                    int pid = bitReader.readBits(13);
                    ProgramSectionReader programSectionReader = new ProgramSectionReader();
                    programSectionReader.extractor = streamExtractor;
                    programSectionReader.sectionHeader = new BitReader(new byte[5], 5);
                    programSectionReader.streamReaders = new SparseArray<>();
                    programSectionReader.trackIds = new SparseIntArray();
                    programSectionReader.pid = pid;
                    sparseArray.put(pid, new SectionWrapper(programSectionReader));
                    streamExtractor.pmtCount++;
                }
            }
            // Outside mode 2, the entry under key 0 is removed from the readers once this table
            // has been read; in mode 2 it stays registered.
            if (streamExtractor.mode != 2) {
                sparseArray.remove(0);
            }
        }
    }

    @Override
    public void ignoreEvent( TimestampAdjuster timestampAdjuster, ExtractorOutput outputSink, TrackIdGenerator colorQuantizer) {
    }

    @Override
    public void onBitmapReady( Bitmap bitmap) {
        app.ticker.FrameTicker frameTicker = (app.ticker.FrameTicker) this.secondary;
        frameTicker.bitmap = bitmap;
        frameTicker.update((Callback) this.primary, false);
    }

    public void putCallback( ItemHolder itemHolder, ItemInfo itemInfo) {
        // Gets or creates the holder's pooled record, overwrites postInfo and sets the post flag 8
        // without touching the pre data; a later takeCallback with 8 returns that info and clears
        // the flag.
        SimpleArrayMap holderMap = (SimpleArrayMap) this.primary;
        HolderRecord holderRecord = (HolderRecord) holderMap.get(itemHolder);
        if (holderRecord == null) {
            holderRecord = HolderRecord.obtain();
            holderMap.put(itemHolder, holderRecord);
        }
        holderRecord.postInfo = itemInfo;
        holderRecord.flags |= 8;
    }

    @Override
    public int indexOfTime( long j) {
        long[] jArr = (long[]) this.secondary;
        int b = SearchUtils.searchCeil(jArr, j, false, false);
        return b < jArr.length ? b : -1;
    }

    @Override
    public void onBitmapLoaded( Bitmap bitmap) {
        switch (this.kind) {
            case 16:
                PearlUtils.logSingle("small avatar loaded");
                ((BaseTask) this.secondary).onProcessed((LogoCallback) this.primary, bitmap);
                return;
            default:
                DataHelper dataHelper = (DataHelper) this.primary;
                MultiTypeWorker multiTypeWorker = (MultiTypeWorker) ((PictureLogoTask) this.secondary).mInput;
                NoteHolder noteHolder = (NoteHolder) multiTypeWorker.first;
                dataHelper.cacheThumbnail(noteHolder != null ? noteHolder.getNodeId() : null, bitmap);
                ((BitmapCallback) multiTypeWorker.third).onBitmapLoaded(bitmap);
                return;
        }
    }

    @Override
    public Object get() {
        ArrivalUrls arrivalUrls = new ArrivalUrls();
        ImageDecoder imageDecoder = new ImageDecoder();
        Object store = ((ValueProvider) this.primary).get();
        ValueProvider valueProvider = (ValueProvider) this.secondary;
        DataStore dataStore = (DataStore) store;
        StoreConfig storeConfig = StoreConfig.DEFAULT;
        return new DataRepository(arrivalUrls, imageDecoder, storeConfig, dataStore, valueProvider);
    }

    @Override
    public void onFailure( ResultCode resultCode) {
        TeamAcceptCandidacyFragment teamAcceptCandidacyFragment = (TeamAcceptCandidacyFragment) this.secondary;
        teamAcceptCandidacyFragment.busy = false;
        teamAcceptCandidacyFragment.nodeInfo = AppUtils.buildActionItem(ViewUtils.createPanelConfig(teamAcceptCandidacyFragment.node, (Activity) this.primary), resultCode);
        teamAcceptCandidacyFragment.refreshFragment();
    }

    @Override
    public void onSuccess( ResultCode resultCode, RequestState requestState) {
        TeamAcceptCandidacyFragment teamAcceptCandidacyFragment = (TeamAcceptCandidacyFragment) this.secondary;
        teamAcceptCandidacyFragment.busy = false;
        teamAcceptCandidacyFragment.closed = true;
        teamAcceptCandidacyFragment.refreshFragment();
    }

    /**
     * Applies the TintInfo in secondary to the view's current drawable using the view's drawable
     * state; with no drawable or no TintInfo, nothing changes.
     */
    public void applyTint() {
        ImageView imageView = (ImageView) this.primary;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            int version = DrawableUtils.version;
        }
        if (drawable != null) {
            TintInfo tintInfo = (TintInfo) this.secondary;
            if (tintInfo != null) {
                TintManager.tintDrawable(drawable, tintInfo, imageView.getDrawableState());
            }
        }
    }

    @Override
    public void notifyEnd() {
        MultiTypeWorker multiTypeWorker = (MultiTypeWorker) this.secondary;
        BaseFragmentActivity baseFragmentActivity = SessionManager.instance.currentActivity;
        if (baseFragmentActivity != null) {
            PearlUtils.toLogString("popBackAll");
            G_2 fragmentManager = baseFragmentActivity.getSupportFragmentManager();
            fragmentManager.getClass();
            fragmentManager.s(new F_2(fragmentManager, -1), false);
            Object[] objArr = new Object[2];
            objArr[0] = "removing all controllers";
            // The controllers are copied out of the map first, so the loop does not depend on the
            // map staying unchanged while they are unregistered.
            ArrayList list = new ArrayList<>(((HashMap) multiTypeWorker.second).values());
            objArr[1] = list;
            PearlUtils.toLogString(objArr);
            int size = list.size();
            int i = 0;
            while (i < size) {
                Object item = list.get(i);
                i++;
                FragmentController fragmentController = (FragmentController) item;
                q_2 findFragment = fragmentController.findFragment();
                DebugAssert.assertNotNullWithMessage(findFragment, "trying to remove null fragment for controller " + fragmentController.tag);
                if (findFragment != null) {
                    PearlUtils.toLogString("remove fragment", findFragment);
                    Assertions.checkNotNullWithMessage(findFragment, "trying to remove null fragment");
                    Object[] objArr2 = new Object[4];
                    objArr2[0] = "removing fragment";
                    BaseFragmentActivity m = findFragment.m();
                    String message = "trying to remove fragment with null activity:" + findFragment;
                    objArr2[1] = findFragment;
                    objArr2[2] = "from activity";
                    objArr2[3] = m;
                    Assertions.checkNotNullWithMessage(m, message);
                    PearlUtils.toLogString(objArr2);
                    G_2 supportFragmentManager = m.getSupportFragmentManager();
                    supportFragmentManager.getClass();
                    androidx.fragment.app.a_2 a_2 = new androidx.fragment.app.a_2(supportFragmentManager);
                    a_2.h(findFragment);
                    a_2.d(false);
                }
                ((NavigationDispatcher) multiTypeWorker.first).unregisterController(fragmentController);
            }
        }
        EndListener endListener = (EndListener) this.primary;
        if (endListener != null) {
            endListener.notifyEnd();
        }
    }

    @Override
    public void onTextSave( EditTextInPlace editTextInPlace, String text) {
        PearlUtils.toLogString("onSaveEdition for bio");
        Object[] objArr = new Object[2];
        UserSpaces userSpaces = (UserSpaces) this.primary;
        userSpaces.locale = text;
        View view = (View) this.secondary;
        view.findViewById(R.id.dashboard_menu).requestFocus();
        ((ScrollView) view.findViewById(R.id.dashboard_content_with_menu)).fullScroll(View.FOCUS_UP);
        AmfBridge amfBridge = CacheHolder.instance.amfBridge;
        objArr[0] = AmfBridge.toUserAmf(userSpaces);
        objArr[1] = text;
        amfBridge.getClass();
        android.support.v4.media.session.a_2.updateBusinessCache(new AmfStringUpdate(text, 2), "bio updated");
        com.google.android.gms.internal.play_billing.C_2.D("setBio", null, false).execute(objArr);
        ActionPolicy.checkForModeration(SessionManager.instance.currentActivity.getSupportFragmentManager(), text, null, null, null, 3);
    }

    /**
     * Writes each model as JSON followed by a newline, in list order, so two items give two
     * newline-terminated lines and an empty list gives an empty string.
     */
    public String serializeItems() throws JSONException {
        StringBuilder sb = new StringBuilder();
        ArrayList items = ((JsonModelList) this.secondary).items;
        int size = items.size();
        int i = 0;
        while (i < size) {
            Object item = items.get(i);
            i++;
            JsonModel jsonModel = (JsonModel) item;
            ((ModelSerializer) this.primary).getClass();
            sb.append(ModelSerializer.toJson(jsonModel));
            sb.append('\n');
        }
        return sb.toString();
    }


    // only the first result is kept
    public synchronized void setResult( Boolean bool) {
        // A zero-wait await tells, without blocking, whether a result already arrived. Because the
        // method is synchronized, that check and the countDown act as one step, so two callers
        // cannot both store a result.
        while (true) {
            boolean done;
            try {
                done = ((CountDownLatch) this.primary).await(0L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException unused) {
                // An interrupt retries the zero-wait check instead of dropping the result.
                continue;
            }
            if (!done) {
                // The value is stored before countDown, so a thread released by the latch finds it
                // in secondary.
                this.secondary = bool;
                ((CountDownLatch) this.primary).countDown();
            }
            return;
        }
    }

    @Override
    public long getTimestamp( int i) {
        long[] jArr = (long[]) this.secondary;
        Checks.checkArgument(i >= 0);
        Checks.checkArgument(i < jArr.length);
        return jArr[i];
    }

    public int registerController( BaseController baseController) {
        PearlUtils.toLogString("registerController: ", baseController);
        PearlUtils.toLogString("generateControllerId");
        // A fresh counter starts at 0, so the first id is 1; ids lifted by putControllerAt push
        // later ones higher.
        int incrementAndGet = ((AtomicInteger) this.secondary).incrementAndGet();
        ((SparseArray) this.primary).put(incrementAndGet, baseController);
        PearlUtils.toLogString("controllers: ", describeControllers());
        return incrementAndGet;
    }

    @Override
    public void logRequest( URL url, HashMap headers) {
        if (LogConfig.level <= 2) {
            Objects.toString(url);
            HashMap masked = new HashMap(headers);
            String apiKey = (String) masked.get("apikey");
            if (apiKey != null) {
                Class[] types = LogMasks.TYPES;
                StringBuilder sb = new StringBuilder();
                Matcher matcher = LogMasks.KEY_PATTERN.matcher(apiKey);
                // Each KEY_PATTERN match is replaced by "-***" plus its first group, and the text
                // between matches is copied as is. end records where the last match stopped, so
                // the tail can be appended after the loop.
                int end = 0;
                while (matcher.find()) {
                    sb.append(apiKey.substring(end, matcher.start()));
                    sb.append("-***");
                    sb.append(matcher.group(1));
                    end = matcher.end();
                }
                if (end < apiKey.length()) {
                    sb.append(apiKey.substring(end));
                }
                masked.put("apikey", sb.toString());
            }
            String tickets = (String) masked.get("Tickets");
            if (tickets != null) {
                // Every TICKET_PATTERN match in the Tickets header becomes ":***".
                masked.put("Tickets", LogMasks.TICKET_PATTERN.matcher(tickets).replaceAll(":***"));
            }
            masked.toString();
        }
    }

    @Override
    public List getListFor( long j) {
        int c = SearchUtils.searchFloor((long[]) this.secondary, j, false);
        if (c != -1) {
            Cue cue = ((Cue[]) this.primary)[c];
            if (cue != null) {
                return Collections.singletonList(cue);
            }
        }
        return Collections.emptyList();
    }

    // maps every backend name listed in the service metadata to its factory class
    public CctBackendFactory createBackend( String name) {
        // The name-to-class map is built once, on the first call, and kept in secondary; later
        // calls only look names up, even when the map is empty.
        if (((Map) this.secondary) == null) {
            Context context = (Context) this.primary;
            BaseBundle bundle = null;
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    // Without GET_META_DATA, metaData would be null.
                    ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context, TransportBackendDiscovery.class), PackageManager.GET_META_DATA);
                    if (serviceInfo != null) {
                        bundle = serviceInfo.metaData;
                    }
                }
            } catch (PackageManager.NameNotFoundException unused) {
                bundle = null;
            }
            // With no service entry or no metadata, the map is empty, so every later name returns
            // null without another lookup.
            if (bundle == null) {
                this.secondary = Collections.EMPTY_MAP;
            } else {
                HashMap classNames = new HashMap();
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    if ((value instanceof String) && key.startsWith("backend:")) {
                        // Only string values under keys starting with backend: count. A limit of
                        // -1 keeps every empty piece, which trim and the isEmpty check then skip,
                        // and substring(8) drops the 8-character prefix. Example: key backend:F
                        // with value "a, b," maps both a and b to F. A name listed under two keys
                        // keeps the key read last.
                        for (String part : ((String) value).split(",", -1)) {
                            String backendName = part.trim();
                            if (!backendName.isEmpty()) {
                                classNames.put(backendName, key.substring(8));
                            }
                        }
                    }
                }
                this.secondary = classNames;
            }
        }
        String className = (String) ((Map) this.secondary).get(name);
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className).asSubclass(CctBackendFactory.class).getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (ClassNotFoundException e) {
            new StringBuilder("Class ").append(className).append(" is not found.");
            return null;
        } catch (IllegalAccessException e2) {
            new StringBuilder("Could not instantiate ").append(className).append(".");
            return null;
        } catch (InstantiationException e3) {
            new StringBuilder("Could not instantiate ").append(className).append(".");
            return null;
        } catch (NoSuchMethodException e4) {
            "Could not instantiate ".concat(className);
            return null;
        } catch (InvocationTargetException e5) {
            "Could not instantiate ".concat(className);
            return null;
        }
    }

    /**
     * Formats entries in key order as "[id: controller, ...]" with ", " after every entry, so two
     * controllers give "[1: A, 2: B, ]" and none gives "[]".
     */
    public String describeControllers() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        SparseArray sparseArray = (SparseArray) this.primary;
        int size = sparseArray.size();
        for (int i = 0; i < size; i++) {
            int keyAt = sparseArray.keyAt(i);
            sb.append(keyAt + ": " + sparseArray.get(keyAt));
            sb.append(", ");
        }
        sb.append("]");
        return sb.toString();
    }

    @Override
    public String toString() {
        int i = this.kind;
        return i != 0 ? super.toString() : TaggedDispatcher.class.getName();
    }

    /**
     * Adds the size of the local list in secondary to the paginated totalCount, so 3 local items
     * and a total of 40 give 43.
     */
    public int getTotalCount() {
        return ((List) this.secondary).size() + ((PaginatedListAmf) this.primary).totalCount;
    }

    /**
     * Reads the attrsGroupE styled attributes. Index 1 is a drawable resource, used only when the
     * view has no drawable yet; index 2 is a tint list and index 3 a tint mode, each applied only
     * when present. recycle runs in finally, even if one of these steps throws.
     */
    public void applyAttributes( AttributeSet attributeSet, int i) {
        ImageView imageView = (ImageView) this.primary;
        Context context = imageView.getContext();
        int[] iArr = StyleableIds.attrsGroupE;
        RecyclerChildHelper obtainStyled = RecyclerChildHelper.obtainStyledAttributes(context, attributeSet, iArr, i);
        TypedArray typedArray = (TypedArray) obtainStyled.third;
        ViewCompatHelper.saveAttributes(imageView, imageView.getContext(), iArr, attributeSet, (TypedArray) obtainStyled.third, i);
        try {
            Drawable drawable = imageView.getDrawable();
            if (drawable == null) {
                int resourceId = typedArray.getResourceId(1, -1);
                if (resourceId != -1) {
                    drawable = DrawableHelper.getDrawable(imageView.getContext(), resourceId);
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            }
            if (drawable != null) {
                int version = DrawableUtils.version;
            }
            if (typedArray.hasValue(2)) {
                imageView.setImageTintList(obtainStyled.getColorStateListAttr(2));
            }
            if (typedArray.hasValue(3)) {
                imageView.setImageTintMode(tint.TintModes.parse(typedArray.getInt(3, -1), null));
            }
        } finally {
            obtainStyled.recycle();
        }
    }

    public TaggedDispatcher( Object primary, int kind) {
        this.kind = kind;
        this.secondary = null;
        this.primary = primary;
    }

    @Override
    public int getCount() {
        return ((long[]) this.secondary).length;
    }

    /**
     * Type 5 logs the refusal and shows the refusal message when an activity is current. Any other
     * type opens the window for the tree node stored by onTeamRequest, so that method must have
     * run first.
     */
    public void onTeamRequestResult( RequestState requestState) {
        if (requestState.type == 5) {
            SessionManager sessionManager = SessionManager.instance;
            BaseFragmentActivity baseFragmentActivity = sessionManager.currentActivity;
            if (baseFragmentActivity != null) {
                sessionManager.feedManager.showMessage(baseFragmentActivity, R.string.chat_invite_answer_message_refuse, MessageDuration.TEMPORARY, 0);
            }
            PearlUtils.logSerializable("team request refused");
            return;
        }
        ViewUtils.openPearlWindow((TreeNode) this.secondary);
    }

    public void onTeamRequest( NotifAmf notifAmf, TreeNode treeNode) {
        // The node is stored first because onTeamRequestResult reads it, both on the cached path
        // below and on any later call.
        this.secondary = treeNode;
        TeamRequestManager teamRequestManager = (TeamRequestManager) this.primary;
        RequestStore requestStore = teamRequestManager.store;
        RequestState requestState = (RequestState) requestStore.requestsByOwner.get(new NodeId(notifAmf.likeCount));
        // A cached state is used unless it is type 2 with status 2, which is fetched again just
        // like a missing one. Example: type 2 with status 1, or type 5, is handled at once, while
        // type 2 with status 2 goes to getTeamRequestById.
        if (requestState != null && (requestState.type != 2 || requestState.computeStatus() != 2)) {
            onTeamRequestResult(requestState);
            return;
        }
        Object[] objArr = new Object[1];
        objArr[0] = new NodeId(notifAmf.likeCount);
        MultiCallback multiCallback = new MultiCallback(26, this, notifAmf);
        AmfBridge amfBridge = teamRequestManager.analytics;
        NavigationDispatcher task = teamRequestManager.createTask(multiCallback);
        amfBridge.getClass();
        com.google.android.gms.internal.play_billing.C_2.D("getTeamRequestById", new TaskResponder(task, 7), false).execute(objArr);
    }

    /**
     * Response code 0 runs the PremiumRunnable in primary; any other code runs the one in
     * secondary and clears MultiTypeWorker.sharedInstance.
     */
    public void onBillingSetup( BillingResult billingResult) {
        PearlUtils.toLogString("onBillingSetupFinished: " + billingResult.responseCode + " " + billingResult.debugMessage);
        if (billingResult.responseCode == 0) {
            ((PremiumRunnable) this.primary).run();
            return;
        }
        ((PremiumRunnable) this.secondary).run();
        MultiTypeWorker.sharedInstance = null;
    }

    public TaggedDispatcher( int kind, boolean z) {
        this.kind = kind;
    }

    public TaggedDispatcher( Object secondary, Object primary, int kind, boolean z) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    public TaggedDispatcher( ImageView imageView) {
        this.kind = 14;
        this.primary = imageView;
    }

    public TaggedDispatcher( Animator animator) {
        this.kind = 12;
        this.primary = null;
        this.secondary = animator;
    }

    public TaggedDispatcher( PearlTree pearlTree, Dispatcher dispatcher) {
        this.kind = 0;
        PearlUtils.toLogString("creating", this);
        this.primary = pearlTree;
        this.secondary = dispatcher;
    }

    /**
     * Kind 8 gets the holder map and LongKeyArray that the holder methods use, 17 a latch of count
     * 1 for setResult, and 23 a SparseArray and counter for the controller registry. Kind 27 gets
     * the polling manager's own listeners object, shared rather than copied. Every other kind gets
     * a new CopyOnWriteArrayList in secondary and leaves primary null.
     */
    public TaggedDispatcher( int i) {
        this.kind = i;
        if (i == 8) {
            this.primary = new SimpleArrayMap(0);
            this.secondary = new LongKeyArray();
        } else if (i != 17) {
            if (i == 23) {
                this.primary = new SparseArray();
                this.secondary = new AtomicInteger();
            } else if (i == 27) {
                this.primary = SessionManager.instance.pollingManager.listeners;
            } else {
                this.secondary = new CopyOnWriteArrayList();
            }
        } else {
            this.primary = new CountDownLatch(1);
        }
    }

    public TaggedDispatcher( StreamExtractor streamExtractor) {
        this.kind = 9;
        this.secondary = streamExtractor;
        // The 4-byte buffer matches the 4-byte entries that readPackets copies into it.
        this.primary = new BitReader(new byte[4], 4);
    }
}
