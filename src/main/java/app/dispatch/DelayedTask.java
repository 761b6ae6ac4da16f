/*
 * Bundles a deferred action into one Runnable: the int kind picks a branch of run(), and the three
 * Object fields carry that branch's receiver and inputs, which the branch casts back to the types
 * it expects. The four-argument constructor always sets kind 1, which schedules a transport event.
 * The general constructor accepts any kind; values other than 0 through 6 fall to the default
 * branch, which evaluates JavaScript in a WebView. Because the fields are untyped, a caller must
 * pass objects that match the chosen kind's casts, or run() fails with ClassCastException.
 */
package app.dispatch;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import app.analytics.AnalyticsManager;
import app.avatar.UploadRequest;
import app.background.BaseTask;
import app.data3.DataHelper;
import app.ticker.FrameTicker;
import app.graph.node.PageNode;
import app.panel.SettingsMenuController;
import app.promo.Dispatcher;
import app.sprite.LogoCallback;
import app.sprite.SpriteDeliveryCallback;
import app.sprite.SpriteMaskDeliveryCallback;
import app.calvezo.JsBridge;
import com.lansano.pearldroid.service.upload.AvatarUploadService;

import java.util.Properties;
import java.util.logging.Logger;

import org.matomo.sdk.extra.InstallReferrerReceiver;

// One Runnable class; kind selects the work done in run().
public final class DelayedTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;
    public final Object extra;

    /**
     * Builds a kind-1 task: the scheduler becomes target, the transport context becomes argument
     * and the event becomes extra.
     */
    public DelayedTask(G4.a_2 scheduler, B4.j_2 transportContext, B4.t_2 transport, B4.i_2 event) {
        this.kind = 1;
        this.target = scheduler;
        this.argument = transportContext;
        this.extra = event;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:

                C6.j_2 service = (C6.j_2) this.target;
                Intent intent = (Intent) this.argument;
                N5.h_2 taskSource = (N5.h_2) this.extra;
                // taskSource.a(null) sits in finally, so it runs whether or not service.b throws.
                try {
                    service.b(intent);
                } finally {
                    taskSource.a(null);
                }
                return;

            case 1:

                G4.a_2 scheduler = (G4.a_2) this.target;
                B4.j_2 transportContext = (B4.j_2) this.argument;
                // The backend is looked up by the context's backend name; for an unknown name a
                // warning is logged and the event goes no further.
                String backendName = transportContext.a;
                B4.i_2 event = (B4.i_2) this.extra;
                Logger logger = G4.a_2.f;
                try {
                    C4.e_2 backend = scheduler.c.a(backendName);
                    if (backend == null) {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(
                                message);
                        new IllegalArgumentException(message);
                    } else {
                        // The event returned by the backend's a, not the incoming one, is what
                        // gets queued.
                        B4.i_2 decorated = ((z4.b_2) backend).a(event);
                        J4.c guard = scheduler.e;
                        // The QueuedTask is not run here; it is handed to the scheduler's guard
                        // through h.
                        QueuedTask queuedTask = new QueuedTask(scheduler, transportContext,
                                decorated, 1);
                        ((I4.h_2) guard).h(
                                queuedTask);
                    }
                } catch (Exception e) {
                    // Any Exception from the lookup or from queueing is caught and only logged, so
                    // none of them leaves run().
                    logger.warning(
                            "Error scheduling event " + e.getMessage());

                }
                return;

            case 2:

                SettingsMenuController settingsMenuController = (SettingsMenuController) this.target;
                Bitmap bitmap = (Bitmap) this.argument;
                Runnable runnable = (Runnable) this.extra;
                // The snapshot is set first, then the follow-up runnable runs; a null follow-up is
                // skipped.
                settingsMenuController.setSnapshot(bitmap);
                if (runnable != null) {
                    runnable.run();
                }
                return;

            case 3:

                Context context = (Context) this.target;
                String referrer = (String) this.argument;
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.extra;
                String tag = InstallReferrerReceiver.a;
                Context applicationContext = context.getApplicationContext();
                P7.a_2 matomo;
                // P7.a_2.e.m is called while holding the P7.a_2 class lock, the same lock kind 5
                // uses.
                synchronized (P7.a_2.class) {
                    matomo = P7.a_2.e.m(applicationContext);
                }
                // apply() queues the preference write without waiting for it to reach disk.
                matomo.c.edit().putString("referrer.extras", referrer).apply();
                V7.a_2.a(InstallReferrerReceiver.a);
                Dispatcher.logTrace(referrer);
                // finish() ends the broadcast that was kept open with goAsync(); it must come
                // after the work above.
                pendingResult.finish();
                return;

            case 4:
                BaseTask baseTask = (BaseTask) this.target;
                PageNode renderedEntity = (PageNode) this.argument;
                LogoCallback listener = (LogoCallback) this.extra;
                PageNode sourceNode;
                // The FrameTicker is built on the source node taken from baseTask.value. The
                // source node's image and the rendered entity's mask are requested separately, and
                // both requests report to the same ticker and listener.
                FrameTicker frameTicker = new FrameTicker(sourceNode = (PageNode) baseTask.value);
                frameTicker.done = false;
                frameTicker.setCallback(listener);
                sourceNode.renderThread.requestImage(new SpriteDeliveryCallback(frameTicker, listener, 1), true);
                renderedEntity.renderThread.requestImage(new SpriteMaskDeliveryCallback(frameTicker, listener, 1), false);
                return;


            case 5:

                AnalyticsManager analyticsManager = (AnalyticsManager) this.target;
                DataHelper dataHelper = (DataHelper) this.argument;
                Application application = (Application) this.extra;

                // If analytics.enabled is false, the manager's tracker is set to null. Otherwise a
                // tracker is built from the matomo.* properties.
                if (dataHelper.getBooleanProperty("analytics.enabled")) {
                    P7.b_2 tracker;
                    synchronized (analyticsManager) {
                        // A missing or non-numeric siteId or dispatch interval makes
                        // Long.parseLong throw NumberFormatException, and run() does not catch it.
                        int siteId = (int) Long.parseLong(((Properties) dataHelper.target

                        ).getProperty("matomo.siteId"));
                        String trackerURL = ((Properties) dataHelper.target).getProperty("matomo.trackerUrl");
                        // The interval is stored in seconds and converted to milliseconds, so 120
                        // becomes 120000.
                        long dispatchInterval =
                                Long.parseLong(((Properties) dataHelper.target).getProperty("matomo.dispatchIntervalInSeconds")) * 1000L;
                        P7.c trackerBuilder = new P7.c(trackerURL, siteId

                        );
                        trackerBuilder.d = dataHelper.getWebsiteUrl();
                        P7.a_2 matomoInstance;
                        synchronized (P7.a_2.class) {
                            matomoInstance = P7.a_2.e.m(application);
                        }
                        if (trackerBuilder.d == null) {
                            trackerBuilder.d = "https://" + matomoInstance.b.getPackageName() + "/";
                        }
                        tracker = new P7.b_2(matomoInstance, trackerBuilder);
                        Q7.a_2 timer = tracker.f;
                        timer.h = dispatchInterval;
                        if (timer.h != -1L) {
                            timer.b();
                        }

                    }
                    // The tracker is assigned to the manager only after the manager's lock has
                    // been released.
                    analyticsManager.tracker = tracker;

                } else {
                    analyticsManager.tracker = null;

                }
                return;

            case 6:

                AvatarUploadService avatarUploadService = (AvatarUploadService) this.target;
                UploadRequest uploadRequest = (UploadRequest) this.argument;
                String title = (String) this.extra;
                int state = AvatarUploadService.DEFAULT_STATE;
                uploadRequest.title = title;
                avatarUploadService.startUpload();
                return;

            default:

                JsBridge jsBridge = (JsBridge) this.target;
                String script = (String) this.argument;
                ValueCallback valueCallback = (ValueCallback) this.extra;
                // evaluateJavascript must be called on the WebView's UI thread. valueCallback may
                // be null; when it is not, it receives the script's result.
                jsBridge.webView.evaluateJavascript(script, valueCallback);
                return;
        }
    }

    /**
     * Stores the three objects as given; run() casts them according to the kind passed here.
     */
    public DelayedTask(Object target, Object argument, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }
}
