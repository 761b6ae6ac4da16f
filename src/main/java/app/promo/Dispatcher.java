/*
 * Puts many unrelated roles into one type. Each instance holds a kind code and an untyped value,
 * and most instance methods cast value to what their role needs: a notification Bundle, a list of
 * MedalInfo messages, a RecyclerView, a TreeElementsController or a fragment. The constructor used
 * therefore decides which methods may be called, and a value of the wrong type fails with
 * ClassCastException. Callbacks shared by several roles, such as onConfirmed and onAnimationEnd,
 * branch on kind. Static helpers send log arguments at a fixed priority to each entry of
 * EventSystem.loggers, and the notification getters all read through getStringValue.
 */
package app.promo;

import view.ViewAccess;

import style.PlaceHolderStyler;

import persistence.EventStoreSchema;

import app.animation.ScaleTo;

import app.animation3.Action;

import accessibility.ViewFilter;
import actions.EndListener;
import app.activity.BaseFragmentActivity;
import app.animation2.AnimationCallback;
import app.animation2.LayoutAction;
import app.animation2.NodeAnimator;
import app.assertions.DebugAssert;
import app.avatar.AbstractAvatarFragment;
import app.background.BaseTask;
import app.crash.ErrorCallback;
import app.database.PearlUtils;
import app.dispatch4.ActionDispatcher;
import app.geometry.Point2;
import app.geometry.Size;
import app.graph.node.Renderable;
import app.graph.node.PageNode;
import app.graphics.Entity;
import app.help.HelpArguments;
import app.help.HelpPageFragment;
import app.inject.InstanceProvider;
import app.install.ResultCallback;
import intrinsics.Intrinsics;
import app.invite.ContactsSortComparator;
import app.layout2.ScrollListener;
import logging.EventSystem;
import app.login.LoginHelper;
import app.medal.MedalInfo;
import app.nodeview.TreeNodeItem;
import app.panel.Cancellable;
import app.panel.SearchFilterTask;
import pincode.ConfirmListener;
import app.pincode.DialogCallback;
import app.profile.NodeInfoFragment;
import recycler.ItemHolder;
import recycler.RecyclerLayoutParams;
import recycler.ItemRecycler;
import recycler.UpdateOp;
import app.render.alpha.OpacityNode;
import app.resource.PearlListener;
import app.resource.ShareDocumentController;
import scene.section.ControllerNode;
import app.scoped.DelegateProvider;
import app.callback.Callback;
import threading.ThreadExecutor;
import touch.TouchCallback;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.RootNode;
import app.tree.TreeNode;
import app.tree.view2.TreeElementsController;
import app.ui.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EdgeEffect;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.user.PromoPromptAmf;
import com.lansano.pearldroid.ui.login.LoginActivity;
import com.lansano.pearldroid.util.log.Logger;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.p_2;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.microsoft.appcenter.crashes.Crashes;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.MissingFormatArgumentException;

import org.json.JSONArray;
import org.json.JSONException;

public final class Dispatcher implements TouchCallback, DialogCallback, DelegateProvider, Cancellable, ScrollListener, ResultCallback, PearlListener, ViewFilter, ErrorCallback, ConfirmListener, AnimationCallback, ActivityResultCallback, Renderable {
    /**
     * Role code set by the constructor. onAnimationEnd, onConfirmed and toString read it to pick a
     * branch.
     */
    public final int kind;
    /**
     * Role-specific payload whose runtime type depends on how the instance was built. Methods cast
     * it without checking its type.
     */
    public Object value;

    /**
     * value stays null here, so any method that casts and dereferences value needs it set first.
     */
    public Dispatcher(int kind, boolean flag) {
        this.kind = kind;
    }

    /**
     * Kind 3 holds a new EdgeEffect bound to the given context.
     */
    public Dispatcher(Context context) {
        this.kind = 3;
        this.value = new EdgeEffect(context);
    }

    /**
     * Kind 1 keeps its own copy of the mappings, so later puts or removes on the caller's bundle
     * do not change what getStringValue and the other getters see.
     */
    public Dispatcher(Bundle data) {
        this.kind = 1;
        this.value = new Bundle(data);
    }

    public Dispatcher(PearlUtils pearlUtils) {
        this.kind = 23;
        if (pearlUtils != null) {
            throw null;
        }
        this.value = null;
    }

    /**
     * Kind 25 gets an empty list, which the message methods use and toString prints. Any other
     * kind gets a ThreadLocal, which log reads as its tag.
     */
    public Dispatcher(int kind) {
        this.kind = kind;
        if (kind != 25) {
            this.value = new ThreadLocal();
        } else {
            this.value = new ArrayList();
        }
    }

    /**
     * Stores value exactly as given, so its type must match the methods the caller then uses.
     */
    public Dispatcher(Object value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    // Each of the following forwards the call to every registered logger.
    public static final void forwardToAll() {
        Dispatcher[] loggers = EventSystem.loggers;
        for (Dispatcher dispatcher : loggers) {
            dispatcher.getClass();
            forwardToAll();
        }
    }

    /**
     * A registered logger's own write: the arguments, joined as Logger joins them, go to the
     * platform log at the given priority, under the tag that TagLog.tagged left in this logger.
     */
    public void log(int priority, Object[] args) {
        // A ThreadLocal keeps a separate slot per thread, so a tag set on one thread is not seen
        // by log calls made on another thread.
        Log.println(priority, (String) ((ThreadLocal) this.value).get(), Logger.join(args));
    }

    public static final void logDebug(Object... args) {
        Intrinsics.checkParameterIsNotNull(args, "args");
        for (Dispatcher dispatcher : EventSystem.loggers) {
            // Each logger receives its own copy of the array, so a logger that changes its array
            // cannot alter what the next logger sees. With no loggers registered, nothing is
            // written.
            Object[] copyOf = Arrays.copyOf(args, args.length);
            dispatcher.log(Log.DEBUG, copyOf);
        }
    }

    public static final void logError(Object... args) {
        Intrinsics.checkParameterIsNotNull(args, "args");
        for (Dispatcher dispatcher : EventSystem.loggers) {
            Object[] copyOf = Arrays.copyOf(args, args.length);
            dispatcher.log(Log.ERROR, copyOf);
        }
    }

    /**
     * Fatal maps to ASSERT, the highest platform log priority.
     */
    public static final void logFatal(Object... args) {
        Intrinsics.checkParameterIsNotNull(args, "args");
        for (Dispatcher dispatcher : EventSystem.loggers) {
            Object[] copyOf = Arrays.copyOf(args, args.length);
            dispatcher.log(Log.ASSERT, copyOf);
        }
    }

    public static final void logInfo(Object... args) {
        Intrinsics.checkParameterIsNotNull(args, "args");
        for (Dispatcher dispatcher : EventSystem.loggers) {
            Object[] copyOf = Arrays.copyOf(args, args.length);
            dispatcher.log(Log.INFO, copyOf);
        }
    }

    /**
     * Trace and verbose both map to VERBOSE, the lowest priority, so their entries look the same
     * in the log.
     */
    public static final void logTrace(Object... args) {
        Intrinsics.checkParameterIsNotNull(args, "args");
        for (Dispatcher dispatcher : EventSystem.loggers) {
            Object[] copyOf = Arrays.copyOf(args, args.length);
            dispatcher.log(Log.VERBOSE, copyOf);
        }
    }

    public static final void logVerbose(Object... args) {
        Intrinsics.checkParameterIsNotNull(args, "args");
        for (Dispatcher dispatcher : EventSystem.loggers) {
            Object[] copyOf = Arrays.copyOf(args, args.length);
            dispatcher.log(Log.VERBOSE, copyOf);
        }
    }

    public static final void logWarning(Object... args) {
        Intrinsics.checkParameterIsNotNull(args, "args");
        for (Dispatcher dispatcher : EventSystem.loggers) {
            Object[] copyOf = Arrays.copyOf(args, args.length);
            dispatcher.log(Log.WARN, copyOf);
        }
    }

    /**
     * Returns true only when the flag, under either the short key or its long "gcm.notification."
     * spelling, equals the string "1". An absent flag or any other value gives false. A null
     * bundle throws when getString is called on it.
     */
    public static boolean isNotification(Bundle bundle) {
        if ("1".equals(bundle.getString("gcm.n.e"))) {
            return true;
        }
        return "1".equals(bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification.")));
    }

    /**
     * Returns the tree behind a controller node. A RootNode gives its model field, and a
     * PositionedItem gives the result of getTree. Any other TreeNode, or a null controller node,
     * gives null.
     */
    public static PearlTree getNodeModel(ControllerNode controllerNode) {
        if (controllerNode != null) {
            TreeNode abstractNode = (TreeNode) controllerNode.content;
            if (abstractNode instanceof RootNode) {
                return abstractNode.model;
            }
            if (abstractNode instanceof PositionedItem) {
                return ((PositionedItem) abstractNode).getTree();
            }
        }
        return null;
    }

    /**
     * On API 31 and later the platform returns the part of the pull f that it consumed, which can
     * be less than f. Earlier versions only apply the pull, and the whole of f is returned as
     * consumed.
     */
    public static float pullEdgeEffect(EdgeEffect edgeEffect, float f, float f2) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return edgeEffect.onPullDistance(f, f2);
        }
        edgeEffect.onPull(f, f2);
        return f;
    }

    /**
     * Stretch distance exists only from API 31 on. Older versions report 0.
     */
    public static float getEdgeEffectDistance(EdgeEffect edgeEffect) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return edgeEffect.getDistance();
        }
        return 0.0f;
    }

    private final void noOp() {
    }

    /**
     * Returns null for a missing or empty value, and also for text that is not an integer. For
     * example, "12" gives 12, while "1.5" reaches the catch and gives null.
     */
    public Integer getIntegerValue(String key) {
        String stringValue = getStringValue(key);
        if (!TextUtils.isEmpty(stringValue)) {
            try {
                return Integer.valueOf(Integer.parseInt(stringValue));
            } catch (NumberFormatException unused) {
                logMissingKey(key);
            }
        }
        return null;
    }

    /**
     * Same contract as getIntegerValue, except that it parses a JSON array. Malformed JSON gives
     * null.
     */
    public JSONArray getJsonArrayValue(String key) {
        String stringValue = getStringValue(key);
        if (!TextUtils.isEmpty(stringValue)) {
            try {
                return new JSONArray(stringValue);
            } catch (JSONException unused) {
                logMissingKey(key);
            }
        }
        return null;
    }

    /**
     * Lookup order: literal text under key, then a string resource named by key + "_loc_key" in
     * package packageName. Format arguments come from key + "_loc_args" as a JSON array; for example a
     * key "x_loc_args" holding ["a","b"] calls getString(id, "a", "b"). If the args are missing or
     * not valid JSON, the string is returned unformatted.
     */
    public String getLocalizedMessage(Resources resources, String packageName, String key) {
        String stringValue = getStringValue(key);
        if (!TextUtils.isEmpty(stringValue)) {
            return stringValue;
        }
        // Reached only when the key has no literal text. With no resource-name key either, there
        // is nothing to look up.
        String stringValue2 = getStringValue(key + "_loc_key");
        if (TextUtils.isEmpty(stringValue2)) {
            return null;
        }
        // getIdentifier returns 0 when the package has no string resource with that name.
        int identifier = resources.getIdentifier(stringValue2, "string", packageName);
        if (identifier == 0) {
            logMissingKey(key + "_loc_key");
            return null;
        }
        JSONArray jsonArrayValue = getJsonArrayValue(key + "_loc_args");
        String[] strArr = null;
        if (jsonArrayValue != null) {
            int length = jsonArrayValue.length();
            strArr = new String[length];
            for (int i = 0; i < length; i++) {
                // optString converts elements that are not strings to text; for example, 3 becomes
                // "3".
                strArr[i] = jsonArrayValue.optString(i);
            }
        }
        if (strArr == null) {
            return resources.getString(identifier);
        }
        try {
            return resources.getString(identifier, strArr);
        } catch (MissingFormatArgumentException unused) {
            logMissingKey(key);
            Arrays.toString(strArr);
            return null;
        }
    }

    @Override
    public void onCancelled() {
    }

    /**
     * Only kind 20 reacts. It forwards the end to the LayoutAction's layoutPolicy listener when
     * one is set. Every other kind ignores the callback.
     */
    @Override
    public void onAnimationEnd() {
        switch (this.kind) {
            case 20:
                LayoutAction layoutAction = (LayoutAction) this.value;
                EndListener endListener = layoutAction.layoutPolicy;
                if (endListener != null) {
                    endListener.onEnd();
                }
                return;
            default:
                return;
        }
    }

    /**
     * Same as getPrimary, so value must be the message list.
     */
    public String getFirstMessage() {
        return getPrimary();
    }

    /** The primary (first) message of a medal's text, or null when there is none. */
    public String getPrimary() {
        ArrayList arrayList = (ArrayList) this.value;
        if (arrayList.isEmpty()) {
            return null;
        }
        return ((MedalInfo) arrayList.get(0)).label;
    }

    /**
     * A short "gcm.n." key missing from the bundle is read under its long form only when that form
     * exists. For example, "gcm.n.title" falls back to "gcm.notification.title". Otherwise the
     * original key is read, and getString gives null.
     */
    public String getStringValue(String key) {
        Bundle bundle = (Bundle) this.value;
        // Fall back to the long "gcm.notification." form of the key
        if (!bundle.containsKey(key) && key.startsWith("gcm.n.")) {
            String longKey = key;
            if (!longKey.startsWith("gcm.n.")) {
                longKey = longKey;
            } else {
                longKey = longKey.replace("gcm.n.", "gcm.notification.");
            }
            if (bundle.containsKey(longKey)) {
                key = longKey;
            }
        }
        return bundle.getString(key);
    }

    /**
     * Finds the enum constant by a linear search over code. An unknown promptId is reported
     * through DebugAssert.fail and, if that call returns, the method gives NONE.
     */
    public PromoPromptType getPromoPromptType() {
        int i = ((PromoPromptAmf) this.value).promptId;
        for (PromoPromptType promoPromptType : PromoPromptType.values()) {
            if (i == promoPromptType.code) {
                return promoPromptType;
            }
        }
        DebugAssert.fail("Unknow PromoPromptType :" + i + " !!!!");
        return PromoPromptType.NONE;
    }

    /**
     * Scans the list in order and keeps the last entry whose value is at most i, starting with the
     * first entry as the default. For example, with values 0, 10 and 20, i = 15 gives the 10
     * entry, while i = -5 keeps the first entry even though 0 is above -5. An empty list gives
     * null.
     */
    public String getMessageForPriority(int i) {
        ArrayList arrayList = (ArrayList) this.value;
        if (arrayList.size() <= 0) {
            return null;
        }
        MedalInfo medalInfo = (MedalInfo) arrayList.get(0);
        int size = arrayList.size();
        for (int i2 = 0; i2 < size; i2++) {
            MedalInfo medalInfo2 = (MedalInfo) arrayList.get(i2);
            if (medalInfo2.value <= i) {
                medalInfo = medalInfo2;
            }
        }
        return medalInfo.label;
    }

    /**
     * itemCount is a count, so the range is [positionStart, positionStart + itemCount); positionStart = 3, itemCount = 2 touches positions 3 and 4. Ignored
     * attached holders are skipped.
     */
    public void markRangeChanged(int positionStart, int itemCount) {
        int position;
        RecyclerView recyclerView = (RecyclerView) this.value;
        int childCount = recyclerView.g.getChildCount();
        int positionEnd = positionStart + itemCount;
        for (int i5 = 0; i5 < childCount; i5++) {
            View child = recyclerView.g.getChildAt(i5);
            ItemHolder holder = RecyclerView.H(child);
            if (holder != null && !holder.isIgnored() && (position = holder.position) >= positionStart && position < positionEnd) {
                holder.addFlags(2);
                holder.addFlags(1024);
                ((RecyclerLayoutParams) child.getLayoutParams()).insetsDirty = true;
            }
        }
        // Cached holders in range are flagged and recycled. The loop walks backwards so that the
        // indices still to visit stay valid if recycling removes entries.
        ItemRecycler recycler = recyclerView.d;
        ArrayList arrayList = recycler.cachedViews;
        for (int size = arrayList.size() - 1; size >= 0; size--) {
            ItemHolder cachedHolder = (ItemHolder) arrayList.get(size);
            if (cachedHolder != null) {
                int cachedPosition = cachedHolder.position;
                if (cachedPosition >= positionStart && cachedPosition < positionEnd) {
                    cachedHolder.addFlags(2);
                    recycler.recycleCachedViewAt(size);
                }
            }
        }
        // Set every time, even when no holder fell in the range.
        recyclerView.i0 = true;
    }

    /**
     * Every holder at position >= minPosition moves by offset, which may be negative; for example minPosition = 5, offset = -2
     * moves 7 to 5. structureChanged is set only when an attached holder moved.
     */
    public void offsetPositions(int minPosition, int offset) {
        RecyclerView recyclerView = (RecyclerView) this.value;
        int childCount = recyclerView.g.getChildCount();
        for (int i3 = 0; i3 < childCount; i3++) {
            ItemHolder holder = RecyclerView.H(recyclerView.g.getChildAt(i3));
            if (!(holder == null || holder.isIgnored())) {
                int position = holder.position;
                if (position >= minPosition) {
                    holder.offsetPosition(offset, false);
                    recyclerView.e0.structureChanged = true;
                }
            }
        }
        ArrayList arrayList = recyclerView.d.cachedViews;
        int size = arrayList.size();
        for (int i5 = 0; i5 < size; i5++) {
            ItemHolder cachedHolder = (ItemHolder) arrayList.get(i5);
            if (!(cachedHolder == null || cachedHolder.position < minPosition)) {
                // Cached holders pass true as the second argument to offsetPosition, while
                // attached holders pass false.
                cachedHolder.offsetPosition(offset, true);
            }
        }
        recyclerView.requestLayout();
        // Set every time, unlike structureChanged, which is set only when an attached holder
        // moved.
        recyclerView.h0 = true;
    }

    /**
     * Moves the holder at i to i2 and shifts each holder in between one step toward the gap that i
     * leaves. For i = 2 and i2 = 5, holder 2 becomes 5 and holders 3 to 5 become 2 to 4. For i = 5
     * and i2 = 2, holder 5 becomes 2 and holders 2 to 4 become 3 to 5. Both attached and cached
     * holders are updated, then a layout is requested.
     */
    public void onItemMoved(int i, int i2) {
        int i3;
        int i4;
        int i5;
        int i6;
        int i10;
        RecyclerView recyclerView = (RecyclerView) this.value;
        int childCount = recyclerView.g.getChildCount();
        // i7 is the one-step shift for the cached pass. It stays -1 for a forward move and becomes
        // 1 for a backward move, the same as i5 in the attached pass.
        int i7 = -1;
        if (i < i2) {
            i3 = i;
            i4 = i2;
            i5 = -1;
        } else {
            i4 = i;
            i3 = i2;
            i5 = 1;
        }
        for (int i8 = 0; i8 < childCount; i8++) {
            ItemHolder holder = RecyclerView.H(recyclerView.g.getChildAt(i8));
            if (holder != null) {
                int i9 = holder.position;
                if (i9 >= i3 && i9 <= i4) {
                    if (i9 == i) {
                        holder.offsetPosition(i2 - i, false);
                    } else {
                        holder.offsetPosition(i5, false);
                    }
                    recyclerView.e0.structureChanged = true;
                }
            }
        }
        ArrayList arrayList = recyclerView.d.cachedViews;
        if (i < i2) {
            i6 = i;
            i10 = i2;
        } else {
            i10 = i;
            i6 = i2;
            i7 = 1;
        }
        int size = arrayList.size();
        for (int i11 = 0; i11 < size; i11++) {
            ItemHolder cachedHolder = (ItemHolder) arrayList.get(i11);
            if (cachedHolder != null) {
                int i12 = cachedHolder.position;
                if (i12 >= i6 && i12 <= i10) {
                    if (i12 == i) {
                        cachedHolder.offsetPosition(i2 - i, false);
                    } else {
                        cachedHolder.offsetPosition(i7, false);
                    }
                }
            }
        }
        recyclerView.requestLayout();
        recyclerView.h0 = true;
    }

    /**
     * Returns a copy that keeps only the keys starting with "google.c.a." plus "from". Keys are
     * removed from the copy while the original's key set is iterated, so the set being walked is
     * never modified.
     */
    public Bundle copyNonGoogleExtras() {
        Bundle bundle = (Bundle) this.value;
        Bundle bundle2 = new Bundle(bundle);
        for (String str : bundle.keySet()) {
            if (!str.startsWith("google.c.a.") && !str.equals("from")) {
                bundle2.remove(str);
            }
        }
        return bundle2;
    }

    /**
     * Runs runnable at once when called on the executor's own thread. Otherwise it posts a
     * Callback built from both runnables to the executor's handler. If the executor is no longer
     * alive, nothing runs. The executor's lock is held across the alive check and the post.
     */
    public void runOnTargetThread(Runnable runnable, Runnable runnable2) {
        ThreadExecutor executor = (ThreadExecutor) this.value;
        synchronized (executor) {
            if (executor.isAlive()) {
                Callback callback = new Callback(executor, runnable, runnable2, 10);
                if (Thread.currentThread() == executor.thread) {
                    runnable.run();
                } else {
                    executor.handler.post(callback);
                }
            }
        }
    }

    /**
     * When dragging starts, the container gets a solid background color taken from resources. When
     * dragging ends, the background is removed.
     */
    public void setDragging(boolean z) {
        ViewGroup viewGroup = (ViewGroup) ((TreeElementsController) this.value).container;
        PearlUtils.toLogString("setIsDragging", Boolean.valueOf(z));
        if (z) {
            Resources resources = viewGroup.getResources();
            viewGroup.setBackground(new ColorDrawable(resources.getColor(2131034264)));
            return;
        }
        viewGroup.setBackground(null);
    }

    /**
     * Sets scale f directly when z is false or the node already has that scale. Otherwise it
     * animates to f over f2 around point2, using Point2.defaultPivot when point2 is null. The
     * animator gets this instance as its callback.
     */
    public void setScale(float f, boolean z, Point2 point2, float f2) {
        Entity opacityNode = (OpacityNode) this.value;
        float uniformScale = opacityNode.getUniformScale();
        PearlUtils.toLogString("setScale from", Float.valueOf(uniformScale), "to", Float.valueOf(f), Boolean.valueOf(z), point2, opacityNode);
        // The comparison is an exact float comparison, so only a target exactly equal to the
        // current scale skips the animation.
        if (!z || f == uniformScale) {
            opacityNode.setScale(f);
            PearlUtils.toLogString("setScale not animated");
            return;
        }
        if (point2 == null) {
            point2 = Point2.defaultPivot;
        }
        ScaleTo scaleChange = new ScaleTo(f2, f);
        float f3 = point2.x;
        scaleChange.x = f3;
        float f4 = point2.y;
        scaleChange.y = f4;
        PearlUtils.toLogString("setScale animated", point2);
        Action animationAction = new Action(0, scaleChange.scale);
        animationAction.tween = scaleChange;
        NodeAnimator nodeAnimator = new NodeAnimator(opacityNode, f2, this);
        nodeAnimator.addAction(animationAction, opacityNode);
        nodeAnimator.start();
    }

    /**
     * Refreshes the child view at the same index as each element, so the container's children must
     * be in element order. Expanded items also refresh their children.
     */
    public void updateAllTrees() {
        TreeElementsController treeElementsController = (TreeElementsController) this.value;
        ArrayList arrayList = (ArrayList) treeElementsController.elements;
        PearlUtils.toLogString("updateAllTrees");
        for (int i = 0; i < arrayList.size(); i++) {
            TreeNodeItem treeNodeItem = (TreeNodeItem) arrayList.get(i);
            C_2.updateTreePickerRow(treeNodeItem, ((ViewGroup) treeElementsController.container).getChildAt(i), treeElementsController.hasNoPanel());
            if (treeNodeItem.expanded) {
                treeElementsController.updateChildren(treeNodeItem);
            }
        }
    }

    @Override
    public boolean matches(View view) {
        // Returns the behavior's r result. When r is true, it also moves the view by its own width
        // and makes the view fully transparent. When c is 0 in a right-to-left layout, or 1 in a
        // left-to-right one, the view moves left; in every other case it moves right.
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.value;
        boolean r = swipeDismissBehavior.r(view);
        if (!r) {
            return r;
        }
        Field field = ViewAccess.reflectedField;
        int i = 0;
        boolean z = view.getLayoutDirection() == 1;
        int i2 = swipeDismissBehavior.c;
        if ((i2 != 0 || !z) && (i2 != 1 || z)) {
            i = 1;
        }
        view.offsetLeftAndRight(i != 0 ? view.getWidth() : -view.getWidth());
        view.setAlpha(0.0f);
        return r;
    }

    /**
     * Maps a screen point to the row under it. The point is made relative to the container's
     * screen position, and the vertical offset divided by a fixed row height gives the row index;
     * for example, an offset of 250 with 100-pixel rows gives index 2. A null array or an index
     * out of range means no row. The hover highlight moves from the previously hovered item to the
     * new one only when they differ. The method returns the row's node, or null.
     */
    public PearlTree findOverflownElement(int[] iArr) {
        TreeNodeItem treeNodeItem;
        TreeElementsController treeElementsController = (TreeElementsController) this.value;
        ArrayList arrayList = (ArrayList) treeElementsController.elements;
        ArrayList arrayList2 = (ArrayList) treeElementsController.elements;
        ViewGroup viewGroup = (ViewGroup) treeElementsController.container;
        if (iArr != null) {
            PearlUtils.toLogString("pearl location", Integer.valueOf(iArr[0]), Integer.valueOf(iArr[1]));
            int[] iArr2 = new int[2];
            viewGroup.getLocationOnScreen(iArr2);
            PearlUtils.toLogString("container location", Integer.valueOf(iArr2[0]), Integer.valueOf(iArr2[1]));
            int i = iArr[0] - iArr2[0];
            int i2 = iArr[1] - iArr2[1];
            PearlUtils.toLogString("local offset", Integer.valueOf(i), Integer.valueOf(i2));
            // Integer division truncates toward zero, so an offset of -50 with 100-pixel rows
            // still gives index 0.
            int i3 = i2 / viewGroup.getResources().getDimensionPixelSize(2131099750);
            PearlUtils.toLogString("index", Integer.valueOf(i3));
            if (i3 >= 0 && i3 < arrayList.size()) {
                treeNodeItem = (TreeNodeItem) arrayList.get(i3);
            } else {
                treeNodeItem = null;
            }
        } else {
            treeNodeItem = null;
        }
        PearlUtils.toLogString("overflown element", treeNodeItem);
        // filters holds the currently hovered item. Items are compared by reference, so the same
        // row is not highlighted again.
        TreeNodeItem hoveredItem = (TreeNodeItem) treeElementsController.filters;
        if (treeNodeItem != hoveredItem) {
            if (hoveredItem != null) {
                PearlUtils.toLogString("setHovered", hoveredItem, Boolean.FALSE);
                C_2.setRowHovered(viewGroup.getChildAt(arrayList2.indexOf(hoveredItem)), false);
            }
            treeElementsController.filters = treeNodeItem;
            if (treeNodeItem != null) {
                PearlUtils.toLogString("setHovered", treeNodeItem, Boolean.TRUE);
                C_2.setRowHovered(viewGroup.getChildAt(arrayList2.indexOf(treeNodeItem)), true);
            }
        }
        if (treeNodeItem != null) {
            return treeNodeItem.node;
        }
        return null;
    }

    /**
     * Stores the loaded node, tree and id on the controller, clears fileSet, marks the controller
     * finished, and refreshes the current activity.
     */
    @Override
    public void onNodeReady(TreeNode treeNode, PearlTree pearlTree, NodeId nodeId) {
        ShareDocumentController shareDocumentController = (ShareDocumentController) this.value;
        shareDocumentController.pearlTree = treeNode;
        shareDocumentController.pending = pearlTree;
        shareDocumentController.node = nodeId;
        shareDocumentController.fileSet = false;
        shareDocumentController.finished = true;
        shareDocumentController.refreshCurrentActivity();
    }

    /**
     * A failure clears fileSet and sets started rather than finished, then refreshes the activity.
     */
    @Override
    public void onFailed() {
        ShareDocumentController shareDocumentController = (ShareDocumentController) this.value;
        shareDocumentController.fileSet = false;
        shareDocumentController.started = true;
        shareDocumentController.refreshCurrentActivity();
    }

    /**
     * A timeout is logged and then handled exactly like a failure.
     */
    @Override
    public void onTimeout() {
        PearlUtils.toLogString("onTimeOut");
        onFailed();
    }

    @Override
    public void onPearlCreated(PearlAmf pearlAmf) {
    }

    /**
     * Null text is ignored. Otherwise the entry is added and the whole list is re-sorted with
     * ContactsSortComparator(7), so getPrimary and getMessageForPriority see the list in that
     * order.
     */
    public void addMessage(int i, String str) {
        ArrayList arrayList = (ArrayList) this.value;
        if (str != null) {
            arrayList.add(new MedalInfo(str, i));
            Collections.sort(arrayList, new ContactsSortComparator(7));
        }
    }

    /**
     * Kind 4 resets the avatar editor. Every other kind treats value as a BaseFragmentActivity
     * whose controller is a LoginHelper, and clears that helper's invalidLogin flag.
     */
    @Override
    public void onConfirmed() {
        switch (this.kind) {
            case 4:
                ((AbstractAvatarFragment) this.value).resetEditor();
                return;
            default:
                BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) this.value;
                int i = LoginActivity.initialState;
                ((LoginHelper) baseFragmentActivity.controller).loginHelper.invalidLogin = false;
                return;
        }
    }

    @Override
    public void onResult(ActionDispatcher actionDispatcher) {
        Crashes crashes = (Crashes) ((ActionDispatcher) this.value).target;
        crashes.m.getClass();
    }

    @Override
    public void cancel() {
        ((SearchFilterTask) this.value).cancel();
    }

    /**
     * Builds a new EventStoreSchema on each call, from the wrapped provider's context, the current
     * schemaVersion and a fixed name.
     */
    @Override
    public Object get() {
        Context context = (Context) ((InstanceProvider) this.value).get();
        int intValue = Integer.valueOf(EventStoreSchema.schemaVersion);
        return new EventStoreSchema(intValue, context, "com.google.android.datatransport.events");
    }

    @Override
    public void onOutsideTouch() {
        ((NodeInfoFragment) this.value).inPlaceEditor.commitEdition();
    }

    /**
     * Every code, including 6 to 8, which carry a Throwable, is passed on as the receiver's result
     * code.
     */
    @Override
    public void onResult(int i, Object obj) {
        if (i == 6 || i == 7 || i == 8) {
            Throwable throwable = (Throwable) obj;
        }
        ((ProfileInstallReceiver) this.value).setResultCode(i);
    }

    /**
     * Reads the billing response code from the returned intent. It sends that code and the
     * intent's extras (null when there is no intent) to the receiver, if one is set. The activity
     * is then always finished, whether the result was OK or not.
     */
    @Override
    public void onActivityResult(Object obj) {
        ProxyBillingActivityV2 proxyBillingActivityV2 = (ProxyBillingActivityV2) this.value;
        ActivityResult activityResult = (ActivityResult) obj;
        proxyBillingActivityV2.getClass();
        Intent intent = activityResult.d;
        int responseCode = p_2.b(intent, "ProxyBillingActivityV2").b;
        ResultReceiver resultReceiver = proxyBillingActivityV2.m;
        if (resultReceiver != null) {
            resultReceiver.send(responseCode, intent == null ? null : intent.getExtras());
        }
        if (activityResult.c != -1 || responseCode != 0) {
            Log.isLoggable("ProxyBillingActivityV2", 5);
        }
        proxyBillingActivityV2.finish();
    }

    /**
     * Shows the close button only when the pager is on its last page and either the controller's
     * mode is 1 or ViewUtils.useScaledOffset is false. This method never hides the button.
     */
    @Override
    public void onItemSelected(int i) {
        HelpPageFragment helpPageFragment = (HelpPageFragment) this.value;
        if (helpPageFragment.pager.getCurrentItem() == helpPageFragment.buildPages().size() - 1 && (helpPageFragment.controller.mode == 1 || !ViewUtils.useScaledOffset)) {
            helpPageFragment.closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the page's firstImageShown and titleDrawn flags and returns the placeholder bitmap
     * instead of a rendered page.
     */
    @Override
    public Bitmap render() {
        PageNode pageNode = (PageNode) ((BaseTask) this.value).value;
        pageNode.firstImageShown = false;
        pageNode.titleDrawn = false;
        return PlaceHolderStyler.getPlaceholderBitmap().bitmap;
    }

    /**
     * True for "1" or for "true" in any letter case. Null, a missing key or any other text gives
     * false; for example, "yes" gives false.
     */
    public boolean getBooleanValue(String str) {
        String stringValue = getStringValue(str);
        if ("1".equals(stringValue) || Boolean.parseBoolean(stringValue)) {
            return true;
        }
        return false;
    }

    @Override
    public void onScrolled(float f, int i, int i2) {
    }

    @Override
    public void onStateChanged(int i) {
        ((HelpPageFragment) this.value).onPagerStateChanged();
    }

    @Override
    public Size getSize() {
        return null;
    }

    /**
     * Forwards the op to n according to cmd: 1 is added, 2 is removed, 4 is changed and 8 is
     * moved. Any other cmd is ignored.
     */
    public void applyRecyclerUpdate(UpdateOp op) {
        RecyclerView recyclerView = (RecyclerView) this.value;
        int i = op.cmd;
        if (i != 1) {
            if (i == 2) {
                recyclerView.n.onItemsRemoved(op.positionStart, op.itemCount);
            } else if (i == 4) {
                recyclerView.n.onItemsChanged(op.positionStart, op.itemCount);
            } else if (i == 8) {
                recyclerView.n.onItemsMoved(op.positionStart, op.itemCount);
            }
        } else {
            recyclerView.n.onItemsAdded(op.positionStart, op.itemCount);
        }
    }

    /**
     * Looks through the attached children for a valid holder at position i, preferring one whose
     * view is a child of g. The final check rejects a holder whose view is not in g, so the result
     * is either null or a holder whose view g contains.
     */
    public ItemHolder findViewHolderAtPosition(int i) {
        RecyclerView recyclerView = (RecyclerView) this.value;
        int childCount = recyclerView.g.getChildCount();
        ItemHolder found = null;
        for (int i2 = 0; i2 < childCount; i2++) {
            ItemHolder holder = RecyclerView.H(recyclerView.g.getChildAt(i2));
            if (holder != null && !holder.isInvalid() && holder.position == i) {
                // The stand-in RecyclerView hides no children: a view it shows is not hidden.
                ViewGroup recyclerChildHelper = recyclerView.g;
                View view = holder.itemView;
                if (recyclerChildHelper.indexOfChild(view) >= 0) {
                    found = holder;
                    break;
                }
                found = holder;
            }
        }
        if (found == null) {
            return null;
        }
        ViewGroup recyclerChildHelper2 = recyclerView.g;
        View view2 = found.itemView;
        return recyclerChildHelper2.indexOfChild(view2) >= 0 ? found : null;
    }

    /**
     * Kind 0 first resolves the prompt type, which runs the unknown-id check, and then prints the
     * class name. Kind 25 prints the list. Any other kind uses Object's default form.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                getPromoPromptType();
                return Dispatcher.class.getName();
            case 25:
                return String.valueOf((ArrayList) this.value);
            default:
                return super.toString();
        }
    }

    public static void logMissingKey(String str) {
        if (str.startsWith("gcm.n.")) {
            str.substring(6);
        }
    }
}
