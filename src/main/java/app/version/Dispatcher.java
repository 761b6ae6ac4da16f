/*
 * Bundles many unrelated callbacks behind one class. Each instance holds a target object and a
 * kind code, and every interface method casts target to the type it needs. The few methods with
 * several behaviours (onAnimationEnd, onFailed, onLoginReset, get) branch on kind. The
 * constructors prepare target to match: a CountDownLatch of count one, a HashMap, a HashSet, an
 * empty int array, a ConnectivityManager, or the caller's own object. The map-backed methods form
 * a small key/value store whose reads and writes all synchronize on the instance. A method called
 * on an instance whose target has another type fails with ClassCastException.
 */
package app.version;

import app.tree.PendingState;

import app.resource.OfflinePearlUploader;

import app.graphics.LabelSprite;

import app.animation2.AnimationCallback;
import app.animation2.LayoutAction;
import app.animation2.NodeAnimator;
import app.assertions.Assertions;
import app.async.DoneListener;
import app.async.FailureListener;
import app.async.SuccessListener;
import app.background2.BackgroundImageRequest;
import app.core.SessionManager;
import app.crash.ErrorCallback;
import app.data.AppUtils;
import app.data.UrlUploadDao;
import app.data.UrlUploadItem;
import app.database.PearlUtils;
import app.dispatch.TaskDispatcher2;
import app.dispatch4.ActionDispatcher;
import app.drag.GestureHandler;
import app.events.CompletionCallback;
import app.events.EventListener;
import app.gesture.InteractionManager;
import app.graph.VisualGraph;
import app.graphics.Entity;
import app.dorveto.PearlListener;
import inject.ValueProvider;
import app.json.model.JsonModel;
import app.login.LoginActivityBase;
import app.login.LoginHelper;
import app.logs.LogListener;
import app.medal.MedalFilter;
import app.medal.MedalType;
import app.move.MoveNodeTask;
import app.newtree.NewTreeStepListener;
import app.panel.Cancellable;
import app.panel.SearchFilterTask;
import app.panel.SettingsMenuController;
import app.pincode.PinStateListener;
import app.recording.ViewLayoutListener;
import app.scoped.DelegateProvider;
import app.search.ui.AnimationEndHandler;
import app.search.ui.SearchFadeAnimator;
import app.state.UserSpaces;
import actions.EndListener;
import actions.TreeAction;
import app.tree.AssociationRef;
import app.tree.EditablePage;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.tree.view.TreeButtonModel;
import app.ui.superpose.DropController;
import app.belravo.VisualGraphView;
import recycler.BoundsCallback;
import recycler.LayoutManagerHelper;
import recycler.RecyclerLayoutParams;
import scene.section.FollowerSectionApi;
import scene.section.ControllerNode;
import scene.section.FollowerSection;
import scene.section.SectionNode;
import signup.AvatarUploadController;
import signup.ImageLoadTask;
import signup.SignupView;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.io.db.offline.OfflinePearl;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.lansano.pearldroid.ui.login.AutomaticLoginActivity;
import com.lansano.pearldroid.ui.login.LoginActivity;
import com.lansano.pearldroid.ui.search.PhoneSearch;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;

/**
 * Shared callback implementation; {@link #kind} selects the behaviour of methods
 * that several callers use, and {@link #target} holds the object they act on.
 */
public final class Dispatcher implements DelegateProvider, EventListener, CompletionCallback, Cancellable, SuccessListener, FailureListener, DoneListener, LogListener, PearlListener, NewTreeStepListener, BoundsCallback, SignupView, ErrorCallback, PinStateListener, AnimationCallback, MedalFilter {
    /**
     * Volatile, so a write by one thread is seen by readers on other threads.
     */
    public static volatile Dispatcher sharedInstance;
    /**
     * Fixed at construction; picks the branch taken by onAnimationEnd, onFailed, onLoginReset and
     * get.
     */
    public final int kind;
    /**
     * Not final, and its runtime type must match whichever method is called on this instance.
     */
    public Object target;

    public Dispatcher(Object target, int kind) {
        this.kind = kind;

        this.target = target;
    }

    public void deleteUrlUploadData(int urlId) {
        PearlUtils.logSerializablePair("RR: DEBUG UPLOAD deleting urlUploadData from urlId : ", urlId);
        // getDatabase opens the shared DAO, and close2 in the finally block pairs with that open
        // even when delete throws; e.g. urlId 42 binds "42" to the id placeholder.
        UrlUploadDao danglingUrlDao = getDatabase();
        try {
            ((SQLiteDatabase) danglingUrlDao.database).delete((String) danglingUrlDao.table, "id = ?", new String[]{String.valueOf(urlId)});
        } finally {
            danglingUrlDao.close2();
        }
    }

    @Override
    public void onSendFailed(JsonModel model, Exception exception) {
        ((Analytics) this.target).getClass();
    }

    @Override
    public void onSendSucceeded(JsonModel model) {
        ((Analytics) this.target).getClass();
    }

    public UrlUploadItem getUrlUploadData(int urlId) {
        PearlUtils.logSerializablePair("RR: DEBUG UPLOAD getting urlUploadData from urlId : ", urlId);
        UrlUploadDao danglingUrlDao = getDatabase();
        try {
            // The item is read before the finally block closes the DAO, so the caller gets it
            // after close.
            return (UrlUploadItem) danglingUrlDao.getById(urlId);
        } finally {
            danglingUrlDao.close2();
        }
    }

    @Override
    public void onAnimationEnd() {
        // Kind 25 finishes a layout step; every other kind treats target as a
        // BackgroundImageRequest whose animation has ended.
        switch (this.kind) {
            case 25:
                LayoutAction layoutAction = (LayoutAction) this.target;
                NodeAnimator animator = layoutAction.pendingAnimation;
                // A pending animator takes priority: once it is finished, the method returns
                // without cancelling the gesture or notifying the layout policy.
                if (animator != null) {
                    animator.finish();
                    return;
                }
                InteractionManager gestureHandler = layoutAction.layer.interactionManager;
                Assertions.checkNotNullWithMessage(gestureHandler, "interactionManager is null");
                GestureHandler currentGesture = gestureHandler.interactor;
                // Any gesture still in progress is cancelled before the end listener is notified.
                if (currentGesture != null) {
                    currentGesture.cancel();
                }
                EndListener endListener = layoutAction.layoutPolicy;
                if (endListener != null) {
                    endListener.notifyEnd();
                    return;
                }
                return;
            default:
                BackgroundImageRequest request = (BackgroundImageRequest) this.target;
                LabelSprite secondaryImage = request.secondaryImage;
                LabelSprite primaryImage = request.primaryImage;
                // primaryActive is true only when mode is 1, and then the primary image is cleared
                // and hidden; any other mode, e.g. 2, clears and hides the secondary image.
                boolean primaryActive = true;
                if (request.mode != 1) {
                    primaryActive = false;
                }
                if (primaryActive) {
                    primaryImage.setTexture(null);
                    primaryImage.setVisible(false);
                } else {
                    secondaryImage.setTexture(null);
                    secondaryImage.setVisible(false);
                }
                // release() runs only when releasePending was set earlier, and only after the
                // image is hidden.
                if (request.releasePending) {
                    request.release();
                }
                VisualGraphView visualGraphView = (VisualGraphView) request.onLoaded.value;
                // A right pinned request, if any, moves into the left slot, is attached to the
                // session media manager's view and asked to act; e.g. left=A, right=B becomes
                // left=B, right=null. With no right request, the left slot is just cleared.
                BackgroundImageRequest backgroundImageRequest = visualGraphView.pinnedRight;
                if (backgroundImageRequest != null) {
                    visualGraphView.pinnedLeft = backgroundImageRequest;
                    visualGraphView.pinnedRight = null;
                    backgroundImageRequest.attachToCanvas(SessionManager.instance.mediaManager.view);
                    visualGraphView.pinnedLeft.requestAction("VisualGraphView");
                    return;
                }
                visualGraphView.pinnedLeft = null;
                return;
        }
    }

    public synchronized String getStoredValue(int argumentId) {
        // Maps the id to a key through AppUtils.getTrackingParamName and returns null when no
        // value is stored; target must be the HashMap made for kind 14.
        return (String) ((HashMap) this.target).get(AppUtils.getTrackingParamName(argumentId));
    }

    public UrlUploadDao getDatabase() {
        // Target must be a Context. The DAO is created once under the UrlUploadDao class lock, so
        // concurrent first calls share one instance. It is opened on every call, and each caller
        // must call close2 afterwards, as the three upload methods do in finally blocks.
        Context context = (Context) target;
        String[] columns = UrlUploadDao.columns3;
        UrlUploadDao danglingUrlDao;
        synchronized (UrlUploadDao.class) {
            if (UrlUploadDao.instance == null) {
                UrlUploadDao.instance = new UrlUploadDao(context);
            }
            danglingUrlDao = UrlUploadDao.instance;
        }
        danglingUrlDao.open();
        return danglingUrlDao;
    }

    public void removeChildAt(int position) {
        // Target must be a RecyclerView. A child found at the position is passed to RecyclerView.H
        // and has its animation cleared before removal; removeViewAt runs even when getChildAt
        // returned null.
        RecyclerView recyclerView = (RecyclerView) target;
        View viewOrNull = recyclerView.getChildAt(position);
        if (viewOrNull != null) {
            RecyclerView.H(viewOrNull);
            viewOrNull.clearAnimation();
        }
        recyclerView.removeViewAt(position);
    }

    public synchronized void putStringValue(int argumentId, String value) {
        putValue(AppUtils.getTrackingParamName(argumentId), value);
    }

    public synchronized void putValue(String key, String value) {
        // Null removes the key, an empty string is ignored so any earlier value stays, and any
        // other string overwrites; e.g. putValue(k, "") after putValue(k, "a") still leaves "a".
        if (value == null) {
            ((HashMap) this.target).remove(key);
        } else if (value.length() > 0) {
            ((HashMap) this.target).put(key, value);
        }
    }

    public synchronized void putLongValue(int argumentId, long value) {
        // Stores the decimal text, e.g. 1500 becomes "1500", and only when no value exists yet for
        // the id.
        putValueIfAbsent(argumentId, String.valueOf(value));
    }

    public void putValueIfAbsent(int argumentId, String value) {
        // The membership check and the write hold the same monitor, so no other synchronized
        // writer can slip in between; the nested lock on this is reentrant. An existing value is
        // kept even when the new one differs.
        synchronized (this) {
            boolean contained = false;
            synchronized (this) {
                if (((HashMap) this.target).containsKey(AppUtils.getTrackingParamName(argumentId))) {
                    contained = true;
                }
            }
            if (!contained) {
                putStringValue(argumentId, value);
            }
        }
    }

    @Override
    public void onFailed() {
        // Kind 5 only logs a warning with the URL that could not be cached; other kinds mark the
        // OfflinePearlUploader as failed.
        switch (this.kind) {
            case 5:
                PearlUtils.logWarning("unable to add file to cache for url", (URL) this.target);
                return;
            default:
                OfflinePearlUploader uploader = (OfflinePearlUploader) this.target;
                uploader.loading = false;
                uploader.failed = true;
                // The flags are set before update(), so what update() refreshes sees loading false
                // and failed true.
                uploader.update();
                return;
        }
    }

    @Override
    public void onSuccess(Object obj) {
        ((CountDownLatch) target).countDown();
    }

    @Override
    public void onFailure(Exception exception) {
        // Failure counts the latch down too, so a waiter wakes on either outcome; the exception
        // itself is dropped here.
        CountDownLatch countDownLatch = (CountDownLatch) target;
        countDownLatch.countDown();
    }

    @Override
    public void onMenuStateChanged(int state) {
        SlidingMenu slidingMenu = (SlidingMenu) this.target;
        if (state == 0) {
            int touchMode = SlidingMenu.e;
            slidingMenu.getClass();
        }
        if (state == 1) {
            int touchMode = SlidingMenu.e;
            slidingMenu.getClass();
        }
        if (state == 2) {
            int touchMode = SlidingMenu.e;
            slidingMenu.getClass();
        }
    }

    @Override
    public void onLoginReset() {
        // Both branches only clear the autoLogin flag on the controller's auth helper; kind 23
        // reaches it through an AutomaticLoginActivity, other kinds through a LoginActivity.
        switch (this.kind) {
            case 23:
                AutomaticLoginActivity automaticLoginActivity = (AutomaticLoginActivity) this.target;
                int initialState = AutomaticLoginActivity.initialState;
                ((LoginActivityBase) automaticLoginActivity.controller).authHelper.autoLogin = false;
                return;
            default:
                LoginActivity loginActivity = (LoginActivity) this.target;
                int loginInitialState = LoginActivity.initialState;
                ((LoginHelper) loginActivity.controller).authHelper.autoLogin = false;
                return;
        }
    }

    @Override
    public void onResult(ActionDispatcher dispatcher) {
        ((Crashes) ((ActionDispatcher) target).target).m.getClass();
    }

    /**
     * Forwards cancellation to the SearchFilterTask held in target.
     */
    @Override
    public void cancel() {
        ((SearchFilterTask) this.target).cancel();
    }

    @Override
    public Object get() {
        // Kind 3 returns target itself. Other kinds read a Context from the ValueProvider in
        // target and return its package name, throwing NullPointerException rather than returning
        // null.
        switch (this.kind) {
            case 3:
                return target;
            default:
                Context context = (Context) ((ValueProvider) this.target).get();
                String packageName = context.getPackageName();
                if (packageName != null) {
                    return packageName;
                }
                throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }

    @Override
    public void onScrollAnimationEnd() {
        PearlUtils.toLogString("end of scroll animation");
        // Target chain: a ViewLayoutListener whose target is an AnimationEndHandler, whose owner
        // is the SearchFadeAnimator that every step below acts on.
        ViewLayoutListener callback = (ViewLayoutListener)target;
        AnimationEndHandler handler = (AnimationEndHandler) callback.target;
        ((SearchFadeAnimator) handler.owner).hintView.setVisibility(View.GONE);
        ((SearchFadeAnimator) handler.owner).menu.setOnScrolledListener(null);
        PhoneSearch search = (PhoneSearch) ((SearchFadeAnimator) handler.owner).menu.findViewById(R.id.search_field);
        // The search field leaves its animating state and gets back the long-click setting saved
        // in longClickEnabled.
        search.animating = false;
        search.setLongClickable(search.longClickEnabled);
        SettingsMenuController screen = ((SearchFadeAnimator) handler.owner).host;
        // The menu is extended only once; menuExtended was just set to true, so menu_order is made
        // VISIBLE.
        if (!screen.menuExtended) {
            screen.menuExtended = true;
            screen.slidingMenu.findViewById(R.id.menu_order).setVisibility(screen.menuExtended ? View.VISIBLE : View.GONE);
        }
        SearchFadeAnimator owner = (SearchFadeAnimator) handler.owner;
        // Only a hidden owner moves the sliding menu, and a() picks between c.h(1, 0, true, false)
        // and b(true).
        if (owner.hidden) {
            SlidingMenu slidingMenu = owner.menu;
            if (slidingMenu.a()) {
                slidingMenu.c.h(1, 0, true, false);
            } else {
                slidingMenu.b(true);
            }
        }
    }

    @Override
    public void onUploadStarted(JsonModel model) {
        ((Analytics) this.target).getClass();
    }

    @Override
    public void onSuccess() {
        // Target is a DropController whose drop was accepted; state 1 is set on the presenter
        // before cleanup, as in onFailure.
        DropController drop = (DropController) this.target;
        VisualGraph vg = drop.context;
        vg.presenter.setState(1);
        Entity entity = drop.dropSprite;
        // The drop sprite is detached and nulled so a later pass does not detach it again.
        if (entity != null) {
            entity.detachSelf(true);
            drop.dropSprite = null;
        }
        drop.setCollisionFlags();
        // Multiplying by 1.0f leaves the zoom scale as it is; e.g. zoom 0.5 passes 0.5 to
        // swallowPearls.
        float scale = vg.treeLayout.zoomScale * 1.0f;
        drop.swallowPearls(scale, null);
        // A pending drop moves the pearls listed in drop.listeners into the dragged pearl, then
        // removes a follower section's separator and relays out; otherwise the dragged pearl goes
        // onto the cache node.
        if (drop.pending) {
            drop.setAlpha(255);
            vg.presenter.navigator.dropPearlsInto((ArrayList) drop.listeners, drop.draggedPearl, true);
            FollowerSectionApi followerSection = (FollowerSectionApi) ((ControllerNode) drop.cache).viewState.sectionRef;
            if (followerSection instanceof FollowerSection) {
                FollowerSection.asFollowerSection(followerSection).removeSeparator();
                vg.updateLayout(true, false);
            }
        } else {
            scene.section.TreeNode draggedNode = drop.draggedPearl;
            // A null or already selected dragged pearl falls to the else branch, which moves the
            // cache node's content with a MoveNodeTask instead.
            if (draggedNode != null && !draggedNode.isSelected()) {
                vg.presenter.navigator.dropPearlOnto((ControllerNode) drop.cache, drop.draggedPearl, true);
            } else {
                Object node = ((ControllerNode) drop.cache).content;
                new MoveNodeTask(vg.animations, (TreeNode) node, ((TreeNode) node).model).requestAction("DropOntoPearlInteractor");
            }
        }
        // Both branches end with the renderer disabled and a TreeAction requested.
        vg.renderer.setEnabled(false);
        new TreeAction(vg.animations, vg).requestAction("DropOntoPearlInteractor");
    }

    @Override
    public void showProgress() {
        // Target is an ImageLoadTask whose own target is the avatar controller, which is marked
        // loading and then notified.
        AvatarUploadController uploadController = ((AvatarUploadController) ((ImageLoadTask) this.target).target);
        uploadController.loading = true;
        uploadController.notifyChanged();
    }

    @Override
    public int getAvailableCount() {
        // Height minus bottom padding, e.g. 800 - 24 = 776.
        LayoutManagerHelper lm = (LayoutManagerHelper) target;
        return lm.height - lm.bottomPadding();
    }

    @Override
    public void hideProgress() {
        // Resets both cancelled and loading before a single notifyChanged.
        AvatarUploadController uploadController = ((AvatarUploadController) ((ImageLoadTask) this.target).target);
        uploadController.cancelled = false;
        uploadController.loading = false;
        uploadController.notifyChanged();
    }

    @Override
    public void onDone() {
        // Same count-down as the success and failure paths; a latch already at zero stays at zero.
        CountDownLatch countDownLatch = (CountDownLatch) target;
        countDownLatch.countDown();
    }

    @Override
    public boolean handleAvatarResult(TaskDispatcher2 result) {
        AvatarUploadController uploadController = (AvatarUploadController) ((ImageLoadTask) this.target).target;
        // Identity check against the controller's current upload task: only the latest upload
        // clears started and returns true. A result from an earlier picture returns false and
        // leaves started unchanged.
        if (result == uploadController.uploadTask) {
            PearlUtils.toLogString("upload complete, going to update hash");
            uploadController.started = false;
            return true;
        }
        PearlUtils.toLogString("upload complete but the user has chosen another picture");
        return false;
    }

    @Override
    public void clearErrors() {
        ((AvatarUploadController) ((ImageLoadTask) this.target).target).cancelled = true;
    }

    @Override
    public int getTopOffset(View v) {
        // Top edge minus the item decoration inset and top margin; e.g. top 100, inset 8 and
        // margin 4 give 88.
        return v.getTop() - ((RecyclerLayoutParams) v.getLayoutParams()).decorInsets.top - ((ViewGroup.MarginLayoutParams) ((RecyclerLayoutParams) v.getLayoutParams())).topMargin;
    }

    @Override
    public void onFailure() {
        // A failed drop gets the same presenter state and sprite cleanup as onSuccess, and then
        // the dragged pearl is restored.
        DropController drop = (DropController) this.target;
        VisualGraph vg = drop.context;
        vg.presenter.setState(1);
        Entity sprite = drop.dropSprite;
        if (sprite != null) {
            sprite.detachSelf(true);
            drop.dropSprite = null;
        }
        drop.setCollisionFlags();
        vg.presenter.navigator.restorePearl(drop.draggedPearl);
        GestureHandler gh = vg.presenter.interactor;
        // Scrolling on the presenter's gesture handler is disabled before the handler is flushed.
        gh.setScrollEnabled(false);
        gh.flush();
    }

    @Override
    public void showSuccess() {
        AvatarUploadController avatarUploader = ((AvatarUploadController) ((ImageLoadTask) this.target).target);
        avatarUploader.hasFailed = true;
        avatarUploader.notifyChanged();
    }

    public void addUrlUpload(int argumentId, ResourceInfo info) {
        PearlUtils.logSerializablePair("RR: DEBUG UPLOAD adding urlId : ", argumentId);
        // Inserts a row built from argumentId, 1 and the resource info; the DAO is closed even if
        // insert throws.
        UrlUploadDao danglingUrlDao = getDatabase();
        try {
            danglingUrlDao.insert(new UrlUploadItem(argumentId, 1, info));
        } finally {
            danglingUrlDao.close2();
        }
    }

    /**
     * Each ready pearl gets fresh PendingState. The page is added to the renderer only while a
     * visual graph exists, but the uploader is always marked loaded.
     */
    @Override
    public void onPearlReady(OfflinePearl pearl) {
        OfflinePearlUploader uploader = (OfflinePearlUploader) this.target;
        PendingState builder = new PendingState();
        uploader.pageBuilder = builder;
        // The page is built with the same PendingState stored in pageBuilder, so both fields refer
        // to one builder.
        EditablePage pearlUpload = PearlUtils.offlinePearlToUpload(pearl, builder);
        uploader.page = pearlUpload;
        VisualGraph rendererHolder = SessionManager.instance.mediaManager;
        if (rendererHolder != null) {
            rendererHolder.renderer.addItem(pearlUpload);
        }
        uploader.loading = false;
        uploader.loaded = true;
        uploader.update();
    }

    @Override
    public void showError(String messageId) {
        // Cancelled is cleared and finished is set first. Then the same string becomes the root
        // note's label and background URL, the owner association's hash and cached hash when an
        // association exists, and the session token. The controller is notified last.
        ImageLoadTask loadTask = (ImageLoadTask) this.target;
        AvatarUploadController uploadController = (AvatarUploadController) loadTask.target;
        uploadController.cancelled = false;
        uploadController.finished = true;
        UserSpaces currentUser = SessionManager.instance.currentUser;
        PearlTree rootPearlNode = currentUser.getUserWorld().note;
        rootPearlNode.label = messageId;
        rootPearlNode.setBackgroundUrl(messageId);
        AssociationRef authorAssoc = rootPearlNode.getOwnerAccount().association;
        if (authorAssoc != null) {
            authorAssoc.hash = messageId;
            authorAssoc.cachedHash = messageId;
        }
        currentUser.token = messageId;
        ((AvatarUploadController) loadTask.target).notifyChanged();
    }

    @Override
    public View getChildAt(int index) {
        // Delegates to the LayoutManagerHelper in target.
        return ((LayoutManagerHelper) target).childAt(index);
    }

    @Override
    public int getChildCount() {
        return ((LayoutManagerHelper) target).topPadding();
    }

    @Override
    public int getBottomOffset(View v) {
        // Bottom edge plus the decoration inset and bottom margin; e.g. 300 + 8 + 4 = 312.
        return v.getBottom() + ((RecyclerLayoutParams) v.getLayoutParams()).decorInsets.bottom + ((ViewGroup.MarginLayoutParams) ((RecyclerLayoutParams) v.getLayoutParams())).bottomMargin;
    }

    @Override
    public boolean matches(MedalType type) {
        ((TreeButtonModel) this.target).getClass();
        // True only for the MedalType constant with ordinal 12, so reordering that enum changes
        // the result; target is dereferenced first, so a null target throws.
        return type.ordinal() == 12;
    }

    public Dispatcher(Context context) {
        this.kind = 19;
        // Kind 19 keeps the ConnectivityManager returned for the connectivity system service.
        this.target = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public Dispatcher(Dispatcher original) {
        this.kind = 14;
        // Kind 14 copy: a fresh map receives all entries of the original's map, so later puts or
        // removes on either instance leave the other unchanged.
        HashMap hashMap = new HashMap(14);
        this.target = hashMap;
        hashMap.putAll((HashMap) original.target);
    }

    public Dispatcher(int type) {
        this.kind = type;
        // Kind 6 leaves target null, 12 makes a latch of count one, 14 an empty map and 28 an
        // empty int array. Every other kind gets a HashSet, which LibraryVersionSet reads.
        switch (type) {
            case 6:
                return;
            case 12:
                this.target = new CountDownLatch(1);
                return;
            case 14:
                this.target = new HashMap(14);
                return;
            case 28:
                this.target = new int[0];
                return;
            default:
                this.target = new HashSet();
                return;
        }
    }
}
