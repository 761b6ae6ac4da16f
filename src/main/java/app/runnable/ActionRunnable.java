package app.runnable;

import app.dispatch4.NodeAction;

import android.graphics.Bitmap;
import app.graph.node.PlaceholderBitmap;
import app.sprite.LogoCallback;
import app.sprite.LogoFileTask;
import app.sprite.NodeSpriteProvider;
import app.sprite.SpriteLoadTask;
import app.sprite.SpriteUtils;
import media.preview.SeekPreviewView;

import actions.EndListener;
import app.activity.BaseFragmentActivity;
import app.activity.PincodeActivity;
import app.async.LinkRouter;
import app.browser.AddPageBrowserFragment;
import app.browser.AddPageState;
import app.browser.BrowserCallbacks;
import app.callbacks2.TaskCallback;
import app.decide.DecideStepCopy;
import app.decide.DecideWithPickController;
import app.dispatch4.ActionHandler;
import app.document.PickerState;
import app.dorveto.PearlListener;
import app.layout2.ScrollListener;
import app.navigation2.Navigator;
import app.newtree.AddPearltreeController;
import app.notification2.TaggedDispatcher;
import app.promo.ClientPromoDialog;
import app.result.RequestCallback;
import app.result.RequestState;
import app.result.ResultCode;
import app.sync.SyncTask;
import app.tree.NodeId;
import avatar.AvatarTarget;
import com.lansano.pearldroid.io.db.offline.OfflinePearl;
import com.lansano.pearldroid.view.LinearLayoutWithScrollingBackground;

/**
 * One small action that carries its receiver and a kind; each kind does what its caller needs:
 * 1 and 2 are pending destinations (no place, or the owner, tree and node ids), 6 ends a team
 * request decision, 7 ends an offline document creation, 8 and 12 only carry their target, 10 is
 * the pin code check, 11 pops the new tree screen, 13 scrolls the slideshow background, 14
 * follows the add-page browser, 15 opens a resolved node, 18 shows the premium offer. The
 * (holder, listener) form passes a loaded avatar on to the listener.
 */
public final class ActionRunnable implements Runnable, ActionHandler, TaskCallback, BrowserCallbacks, PearlListener, RequestCallback, EndListener, ScrollListener, AvatarTarget, SeekPreviewView {
    public final int kind;
    public final Object target;
    public final Object second;
    public final Object third;
    /** What gets the avatar: this runnable in the (holder, listener) form. */
    public final Object action;

    public ActionRunnable(Object target, int kind) {
        this(target, null, null, kind);
    }

    public ActionRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.target = first;
        this.second = second;
        this.third = third;
        this.action = null;
    }

    /** An avatar load for holder; the bitmap (null on failure) goes to listener. */
    public ActionRunnable(Object holder, Object listener) {
        this.kind = -1;
        this.target = holder;
        this.second = listener;
        this.third = null;
        this.action = this;
    }


    @Override
    public void run() {
        switch (kind) {
            case 10:
                // The pin code was accepted or not needed: the activity stays open.
                return;
            case 18:
                ClientPromoDialog.showPremiumPromo((BaseFragmentActivity) ((app.invite.ClickActionListener) target).target, false);
                return;
            default:
                return;
        }
    }

    @Override
    public void dispatch(Navigator navigator, LinkRouter router, SyncTask main) {
        switch (kind) {
            case 2:
                // main is the way home when there is no place to open (NodeAction.open): run after the
                // navigation, it would leave the place at once.
                navigator.navigateTo((NodeId) target, (NodeId) second, (NodeId) third, null);
                return;
            case 15:
                ((app.dispatch4.NodeAction) target).open(navigator, null, main);
                return;
            default:
                // No place to go: only the loader runs.
                main.run();
                return;
        }
    }

    @Override
    public void onFinish() {
        run();
    }

    @Override
    public void onCancel() {
        ((PincodeActivity) target).dismissPincode();
    }

    @Override
    public void onUrlChanged(String url) {
        // The page the WebView goes to is the one the URL bar shows and the add button saves.
        AddPageBrowserFragment browser = (AddPageBrowserFragment) target;
        browser.controller.url = url;
        browser.urlBar.loading = true;
        browser.refreshNavigation();
    }

    @Override
    public void onUrlSubmitted(String url) {
        AddPageBrowserFragment browser = (AddPageBrowserFragment) target;
        browser.controller.url = url;
        browser.urlBar.loading = false;
        browser.refreshNavigation();
    }

    @Override
    public void onFailed() {
        PickerState state = (PickerState) target;
        state.creating = false;
        state.errored = true;
        state.refreshFragment();
    }

    @Override
    public void onPearlReady(OfflinePearl offlinePearl) {
        PickerState state = (PickerState) target;
        state.creating = false;
        state.refreshFragment();
    }

    @Override
    public void onSuccess(ResultCode code, RequestState item) {
        DecideWithPickController controller = (DecideWithPickController) target;
        controller.resultState = code;
        controller.goToStep(DecideStepCopy.STEP_PROCESS_SUCCESS);
    }

    @Override
    public void onFailure(ResultCode code) {
        DecideWithPickController controller = (DecideWithPickController) target;
        controller.resultState = code;
        controller.goToStep(DecideStepCopy.STEP_PROCESS_FAILURE);
    }

    @Override
    public void notifyEnd() {
        ((AddPearltreeController) target).popBack(false);
    }

    @Override
    public void onItemSelected(int i) {
    }

    @Override
    public void onScrolled(float offset, int position, int pixels) {
        ((LinearLayoutWithScrollingBackground) target).setScroll((position + offset) / 4.0F);
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        if (second instanceof LinkRouter) {
            ((LinkRouter) second).onBitmapLoaded(bitmap);
        } else {
            ((TaggedDispatcher) second).onBitmapLoaded(bitmap);
        }
    }

    @Override
    public void onLoadFailed() {
        if (second instanceof LinkRouter) {
            ((LinkRouter) second).onLoadFailed();
        } else {
            ((TaggedDispatcher) second).onBitmapLoaded(null);
        }
    }

    /**
     * A page logo decoded from its file: kind 2 hands it to a SpriteLoadTask's provider, kind 3
     * to a LogoFileTask's provider, masked. A null bitmap (decoding failed) gives the default
     * pearl asset instead, flagged as a fallback.
     */
    @Override
    public void showBitmap(Bitmap bitmap) {
        boolean failed = bitmap == null;
        PlaceholderBitmap logo = failed ? SpriteUtils.loadAsset("PearlAssets/pearl_default152.png") : new PlaceholderBitmap(bitmap, null);
        if (kind == 3) {
            LogoFileTask task = (LogoFileTask) target;
            ((NodeSpriteProvider) task.host).deliverMaskedBitmap(logo, (Bitmap) task.data, failed, (LogoCallback) task.callback);
        } else {
            SpriteLoadTask task = (SpriteLoadTask) target;
            task.provider.deliverBitmap(logo, task.bitmap, failed, task.masked, task.listener);
        }
    }

    @Override
    public void showFailure() {
        showBitmap(null);
    }
}
