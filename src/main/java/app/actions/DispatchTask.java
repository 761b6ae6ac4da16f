/*
 * Runs one of many unrelated UI, scheduling, networking and cleanup actions from a single Runnable
 * entry point. The integer kind, fixed at construction, picks the action, and the branch casts
 * target to the type it expects. Each run call executes one branch. The recorder-timer and
 * auto-scroll branches re-post this same instance, so the task becomes a repeating tick until a
 * condition stops it. The largest branch drains a request buffer, groups the requests into JSON
 * batches, posts them over HTTP and requeues what did not get through, looping with a backoff wait
 * while the sender stays running. Other branches flush crash reports with minidump attachments,
 * start pending RecyclerView item animations in phases, and clear cached files for a node.
 */
package app.actions;

import models.JsonRecord;

import app.crashlog.CrashLog;

import store.FileStore;

import app.drag.DragGestureController;

import app.scheduler.RetryTask;

import common.ViewFields;

import customize.CustomizeHandler;

import app.sync.SyncScheduler;

import player.PlayerCommand;
import player.PlayerException;
import player.PlayerListener;

import recycler.AnimateAddListener;
import recycler.AnimateRunnable;
import recycler.AnimatedHolder;
import recycler.ChangeInfo;
import recycler.DefaultAnimator;
import recycler.ItemAnimatorBase;
import recycler.ItemHolder;
import recycler.MoveInfo;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import amf.service.AmfBridge;
import app.database.PearlUtils;
import app.contacts.DeferredAction;
import app.message.ContextualMessage;
import app.recorder.AudioRecorder;
import app.recorder.RecorderView;
import app.scroll.AutoScrollListener;
import app.scroll.ScrollState;
import widget.AutoScrollListView;
import app.avatar.AvatarUploadFragmentBase;
import app.avatar.ImageUploadCallbackStub;
import app.avatar.UploadStep;
import app.util2.AppUtils;
import app.state.UserSpaces;
import app.core.SessionManager;
import app.async.DoneListener;
import app.async.GuardedForwarder;
import app.gesture.InteractionManager;
import app.drag.DragGestureHandler;
import app.graphics.Entity;
import app.ui.ViewUtils;
import app.belravo.TouchGestureHandler;
import app.promo.Dispatcher;
import app.log.TagLog;
import app.search.ui.AnimationListenerHandler;
import app.navigation.AccountStateMonitor;
import app.navigation.DiscoverValidityCheck;
import app.navigation2.RecyclerChildHelper;
import app.crash.CrashReportPair;
import app.dispatch4.ActionDispatcher;
import app.ui.superpose.SynchroTask;
import scene.section.FollowerSectionApi;
import notifications.NotificationsCallback;
import notifications.NotificationsManager;
import notifications.PollingScheduler;
import alert.StatusAlertDialog;
import com.lansano.api.amf.user.UserAmf;
import com.google.android.gms.internal.play_billing.C_2;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import app.geometry.Point2;
import cache.CacheOwner;
import cache.CacheEntry;
import cache.ChangeListener;
import batch.BatchSender;
import batch.Transport;
import batch.PendingRequest;
import batch.RequestBuffer;
import batch.BufferState;
import batch.BatchRequest;
import batch.BatchBuilder;
import errors.NdkInfo;
import errors.MinidumpAttachment;
import callbacks.CallbackRunnable;
import locks.ForceReleaseLock;
import app.json.model.JsonModel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link Runnable} that performs one of several actions on {@link #target},
 * selected by {@link #kind}.
 */
public final class DispatchTask implements Runnable {

    /**
     * Object the selected branch works on. Each branch casts it to its own expected type, so it
     * must match kind, or run fails with a ClassCastException.
     */
    public final Object target;
    /**
     * Branch selector read by run. Values 0 to 28 pick a case. Any other value falls to the
     * default branch, which treats target as an AnimationListenerHandler whose owner is a
     * StatusAlertDialog.
     */
    public final int kind;

    /**
     * Stores the pair as given. Nothing checks that obj suits i, so a mismatch only shows up when
     * run executes and the branch's cast fails.
     */
    public DispatchTask(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Fixes kind to 9, so run treats the stored command as a PlayerCommand and drives it through
     * its handler and finish call.
     */
    public DispatchTask(PlayerListener listener, PlayerCommand command) {
        this.kind = 9;
        this.target = command;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Single mode means the note fragment controller's displayMode equals 1. Any other
                // value reports false to the session event bus.
                boolean singleMode = ((NoteActionListener) target).fragment.controller.displayMode == 1;
                SessionManager.instance.eventBus.onModeChanged(singleMode);
                return;
            }
            case 1: {
                // Takes the UserAmf held by the deferred action's owner, converts it through
                // AmfBridge and schedules an association sync for the result.
                UserAmf user1 = (UserAmf) ((DeferredAction) target).owner.data;
                PearlUtils.scheduleAssociationSync(AmfBridge.fromUserAmf(user1, 0));
                return;
            }
            case 2: {
                AudioRecorder recorder = (AudioRecorder) target;
                // Recomputes the current segment length from the uptime clock on every tick, then
                // adds the value kept in pausedTime, so the shown total also covers time counted
                // before this segment started.
                recorder.totalElapsed = SystemClock.uptimeMillis() - recorder.segmentStartTime;
                long elapsed = recorder.totalElapsed + recorder.pausedTime;
                RecorderView recorderView = (RecorderView) recorder.view;
                // Integer division drops the sub-second part. Example: 125400 ms gives 125 s,
                // shown as 02:05. Minutes are not wrapped into hours, so 3725 s shows as 62:05.
                int totalSeconds = (int) (elapsed / 1000);
                int minutes = totalSeconds / 60;
                int seconds = totalSeconds % 60;
                TextView timeView = recorderView.getTimeView();
                // The recorder view may have no time field. The text update is then skipped, but
                // the tick below still re-posts, so the clock keeps running.
                if (timeView != null) {
                    timeView.setText(String.format("%02d:%02d", new Object[]{minutes, seconds}));
                }
                // Re-posts this same task on the recorder's handler with no delay, so the display
                // keeps refreshing until the callback is removed from that handler.
                recorder.handler.postDelayed(this, 0);
                return;
            }
            case 3: {
                ContextualMessage contextualMessage = (ContextualMessage) target;
                // Logs the clear, hides the message view, and only then resets messageResId to -1.
                PearlUtils.toLogString("clearMessage");
                contextualMessage.messageView.hide();
                contextualMessage.messageResId = -1;
                return;
            }
            case 4: {
                AutoScrollListener autoScrollListener = (AutoScrollListener) target;
                AutoScrollListView listView = autoScrollListener.listView;
                ScrollState scrollState = autoScrollListener.scrollState;
                // When the listener is inactive, nothing happens and the task is not re-posted,
                // which ends the per-frame loop.
                if (autoScrollListener.active) {
                    // First tick after activation starts the ramp clock now, with no stop time
                    // (-1) and stopValue 0.5. It also sets lastTime to the start time, so the
                    // delta check below passes on this same tick.
                    if (autoScrollListener.animating) {
                        autoScrollListener.animating = false;
                        scrollState.startTime = AnimationUtils.currentAnimationTimeMillis();
                        scrollState.stopTime = -1L;
                        long startTime = scrollState.startTime;
                        scrollState.lastTime = startTime;
                        scrollState.stopValue = 0.5f;
                    }
                    // Scrolling continues while no stop time is set, or while the stop happened
                    // less than maxDuration ago, and only while the list can still move. Otherwise
                    // control falls through to the deactivation below.
                    if ((scrollState.stopTime <= 0 || AnimationUtils.currentAnimationTimeMillis() <= scrollState.stopTime + scrollState.maxDuration) && autoScrollListener.canScrollFurther()) {
                        // A pressed state is cancelled once with a synthetic ACTION_CANCEL (action
                        // 3) at the current time. The list then stops treating the finger as a
                        // touch while the content moves under it. The event is recycled right
                        // after use.
                        if (autoScrollListener.pressed) {
                            autoScrollListener.pressed = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            listView.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                        // A lastTime of 0 means the ramp was never started, so no meaningful delta
                        // exists and the tick fails fast.
                        if (scrollState.lastTime == 0) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentTime = AnimationUtils.currentAnimationTimeMillis();
                        float value = scrollState.valueAt(currentTime);
                        long elapsed2 = currentTime - scrollState.lastTime;
                        scrollState.lastTime = currentTime;
                        // The speed factor is 4v(1-v). It is 0 at v=0 and v=1 and peaks at 1 when
                        // v=0.5. Example: v=0.25 gives 0.75, and with 16 ms elapsed and deltaY 2
                        // the scroll is (int)(16*0.75*2) = 24 pixels. Casting to int truncates
                        // small fractional steps to 0.
                        int scrollDelta = (int) ((elapsed2 * ((4.0f * value) + ((-4.0f * value) * value))) * scrollState.deltaY);
                        autoScrollListener.scrollView.scrollListBy(scrollDelta);
                        Field field = ViewFields.reflectedField;
                        // Schedules the next tick for the next animation frame of the list, so
                        // scrolling advances frame by frame while the conditions above still hold.
                        listView.postOnAnimation(this);
                        return;
                    }
                    // When the ramp is finished or the list can't move further, clearing active
                    // stops the loop. A later run of this task does nothing until active is set
                    // again.
                    autoScrollListener.active = false;
                    return;
                }
                return;
            }
            case 5: {
                // Moves the owning avatar upload fragment to its process-failure step. The stub's
                // owner must be an AvatarUploadFragmentBase.
                AvatarUploadFragmentBase fragment = (AvatarUploadFragmentBase) ((ImageUploadCallbackStub) target).owner;
                fragment.setStep(UploadStep.STEP_PROCESS_FAILURE);
                return;
            }
            case 6: {
                RetryTask task = (RetryTask) target;
                task.retry(0);
                return;
            }
            case 7: {
                PollingScheduler scheduler = (PollingScheduler) target;
                // Clears the scheduled flag first, so the scheduler already reads as idle before
                // the poll request is sent.
                scheduler.scheduled = false;
                NotificationsManager manager = scheduler.owner;
                manager.getClass();
                UserSpaces user = SessionManager.instance.currentUser;
                AmfBridge amfBridge = manager.amfBridge;
                // Arguments in call order: the current user's key, a null slot, the user's score,
                // and the manager's lastValue and statusText. The result is delivered to a
                // NotificationsCallback bound to the manager.
                Object[] args = new Object[]{user.key, null, user.score, manager.lastValue, manager.statusText};
                NotificationsCallback callback = new NotificationsCallback(manager, 0);
                amfBridge.getClass();
                C_2.D("pollMyNetworkRealtimeStatusLazy", callback, false).execute(args);
                return;
            }
            case 8: {
                SyncScheduler scheduler2 = (SyncScheduler) target;
                // The static flag is shared by every SyncScheduler. While it is set, this tick
                // skips synchronization entirely.
                if (!SyncScheduler.synchroDisabled) {
                    scheduler2.trySynchronize();
                }
                return;
            }
            case 9: {
                PlayerCommand command = (PlayerCommand) target;
                // The inner finally calls finish(true) whether or not the handler throws, so the
                // command is completed before any exception leaves this branch.
                try {
                    try {
                        command.handler.handle(command.key, command.value);
                    } finally {
                        command.finish(true);
                    }
                } catch (Exception e) {
                    // PlayerException can reach here without being declared
                    if (e instanceof PlayerException) {
                        throw new RuntimeException(e);
                    }
                    throw e;
                }
                return;
            }
            case 10: {
                ForceReleaseLock lock = (ForceReleaseLock) target;
                // Every check and release happens under the lock's monitor. The sequence therefore
                // acts as one step with respect to other code synchronized on that monitor.
                synchronized (lock.monitor) {
                    if (lock.isHeld()) {
                        String.valueOf(lock.name).concat(" ** IS FORCE-RELEASED ON TIMEOUT **");
                        // On timeout the lock is released once. If it still reports held, count is
                        // set to 1 before the final release call, so that call starts from a count
                        // of one.
                        lock.releaseHeld();
                        if (lock.isHeld()) {
                            lock.count = 1;
                            lock.release();
                        }
                    }
                }
                return;
            }
            case 11: {
                GuardedForwarder forwarder = (GuardedForwarder) target;
                // onDone runs while holding the forwarder's lock, so it does not interleave with
                // other code synchronized on that lock. The forwarder's target must be a
                // DoneListener.
                synchronized (forwarder.lock) {
                    ((DoneListener) forwarder.target).onDone();
                }
                return;
            }
            case 12: {
                CallbackRunnable runner = (CallbackRunnable) target;
                runner.run();
                return;
            }
            case 13: {
                Activity activity = (Activity) target;
                // Passing true lets moveTaskToBack send the whole task to the background even when
                // this activity is not the task's root.
                activity.moveTaskToBack(true);
                return;
            }
            case 14: {
                Analytics analytics = (Analytics) target;
                analytics.g = null;
                return;
            }
            case 15: {
                DragGestureHandler dragHandler = (DragGestureHandler) target;
                Entity person = dragHandler.draggedNode;
                // The position updates only while a node is being dragged and the drag is active.
                // Otherwise this tick does nothing.
                if (person != null && dragHandler.dragActive) {
                    Entity parent = person.parent;
                    Point2 localPosition = dragHandler.accumulated;
                    // The accumulated point goes through the parent's
                    // convertSceneToLocalCoordinates, and the result becomes the dragged node's
                    // new position. That node must also be a FollowerSectionApi for the cast
                    // below.
                    Point2 sceneCoord = parent.convertSceneToLocalCoordinates(localPosition.x, localPosition.y);
                    ((FollowerSectionApi) dragHandler.draggedNode).setPosition(sceneCoord.x, sceneCoord.y);
                    return;
                }
                return;
            }
            case 16: {
                // Drains the buffer, sends it in batches of up to 20 and requeues what was not sent
                BatchSender sender = (BatchSender) target;
                // Resetting the retry count means each start of this loop uses the base interval
                // as its first wait.
                sender.retryCount = 0;
                while (sender.running) {
                    try {
                        // Wait before each pass. It is the interval alone when retryCount is 0 or
                        // 1; otherwise it is interval plus retryCount times interval, with the
                        // extra part capped at five intervals. Example with a 1000 ms interval:
                        // retry 3 waits 4000 ms and retry 7 waits 6000 ms.
                        long backoff = sender.interval;
                        int retryNumber = sender.retryCount;
                        if (retryNumber > 1) {
                            backoff += Math.min(retryNumber * sender.interval, sender.interval * 5L);
                        }
                        // tryAcquire acts as an interruptible wait. A release on the semaphore
                        // wakes the loop early, and because the return value is ignored, a timeout
                        // also moves on to the pass.
                        sender.semaphore.tryAcquire(backoff, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException ignored) {
                        // An interrupt is only logged. The pass continues and the loop does not
                        // stop because of it.
                        TagLog.tagged(BatchSender.TAG);
                        Dispatcher.logFatal();
                    }
                    // isReady receives the current online state. Requests are drained and sent
                    // only when it returns true; otherwise the pass goes straight to the stop
                    // check below.
                    if (sender.buffer.isReady(BatchSender.isOnline(sender))) {
                        ArrayList<PendingRequest> pendingRequests = new ArrayList<>();
                        // drainTo moves every queued request into the local list in one step.
                        // Requests added after this point wait for the next pass.
                        sender.buffer.queue.drainTo(pendingRequests);
                        TagLog.tagged(BatchSender.TAG);
                        Dispatcher.logTrace(new Object[]{pendingRequests.size()});
                        BatchBuilder builder = sender.builder;
                        builder.getClass();
                        List<BatchRequest> batches;
                        // An empty drain produces no batches. A lone request goes through
                        // builder.build, which may return null, and then yields no batch either.
                        if (pendingRequests.isEmpty()) {
                            batches = Collections.emptyList();
                        } else if (pendingRequests.size() == 1) {
                            BatchRequest single = builder.build(pendingRequests.get(0));
                            batches = single == null ? Collections.<BatchRequest>emptyList() : Collections.singletonList(single);
                        } else {
                            // Requests are split into chunks of at most 20. Example: 45 requests
                            // give ceil(2.25) = 3 chunks of 20, 20 and 5.
                            int batchCount = (int) Math.ceil(pendingRequests.size() * 1.0 / 20.0);
                            ArrayList<BatchRequest> built = new ArrayList<>(batchCount);
                            int end;
                            for (int start = 0; start < pendingRequests.size(); start = end) {
                                end = start + 20;
                                List<PendingRequest> chunk = pendingRequests.subList(start, Math.min(end, pendingRequests.size()));
                                BatchRequest batch;
                                // A chunk of one, such as the last chunk when 41 requests split
                                // into 20, 20 and 1, is built like a lone request rather than as a
                                // JSON batch.
                                if (chunk.size() == 1) {
                                    batch = builder.build(chunk.get(0));
                                } else if (!chunk.isEmpty()) {
                                    try {
                                        // A multi-request chunk becomes a JSON object whose
                                        // requests array holds each request body in order. It is
                                        // addressed to builder.url and records the chunk size as
                                        // its count.
                                        JSONObject body = new JSONObject();
                                        JSONArray requests = new JSONArray();
                                        for (PendingRequest request : chunk) {
                                            requests.put(request.body);
                                        }
                                        body.put("requests", requests);
                                        batch = new BatchRequest(builder.url, body, chunk.size());
                                    } catch (JSONException e) {
                                        TagLog.tagged(BatchBuilder.TAG);
                                        Dispatcher.logError(TextUtils.join(", ", chunk));
                                        batch = null;
                                    }
                                } else {
                                    batch = null;
                                }
                                if (batch != null) {
                                    built.add(batch);
                                }
                            }
                            batches = built;
                        }
                        // sent counts requests, not batches, so it can serve below as the split
                        // point into pendingRequests.
                        int sent = 0;
                        for (BatchRequest batch : batches) {
                            Transport transport = sender.transport;
                            transport.getClass();
                            String transportTag = Transport.TAG;
                            HttpURLConnection connection = null;
                            boolean delivered;
                            try {
                                JSONObject body = batch.body;
                                connection = (HttpURLConnection) new URL(batch.url).openConnection();
                                TagLog.tagged(transportTag);
                                Dispatcher.logDebug(connection.getURL().toExternalForm());
                                TagLog.tagged(transportTag);
                                Dispatcher.logDebug(batch);
                                // The transport timeout is cast to int and used for both the
                                // connect limit and the read limit.
                                connection.setConnectTimeout((int) transport.timeout);
                                connection.setReadTimeout((int) transport.timeout);
                                // With a body, the request carries it as UTF-8 JSON. The writer is
                                // closed in finally, and a failed close is only logged as a
                                // warning.
                                if (body != null) {
                                    connection.setDoOutput(true);
                                    connection.setRequestProperty("Content-Type", "application/json");
                                    connection.setRequestProperty("charset", "utf-8");
                                    String payload = body.toString();
                                    BufferedWriter writer = null;
                                    try {
                                        OutputStream outputStream = connection.getOutputStream();
                                        Charset charset = StandardCharsets.UTF_8;
                                        writer = new BufferedWriter(new OutputStreamWriter(outputStream, charset));
                                        writer.write(payload);
                                    } finally {
                                        if (writer != null) {
                                            try {
                                                writer.close();
                                            } catch (IOException e) {
                                                TagLog.tagged(transportTag);
                                                Dispatcher.logWarning();
                                            }
                                        }
                                    }
                                } else {
                                    connection.setDoOutput(false);
                                }
                                // getResponseCode sends the request if it has not been sent yet.
                                // Only 200 and 204 count as delivered.
                                int responseCode = connection.getResponseCode();
                                TagLog.tagged(transportTag);
                                Dispatcher.logDebug(new Object[]{responseCode});
                                delivered = responseCode == 204 || responseCode == 200;
                                if (!delivered) {
                                    // For any other code, the error stream is read line by line
                                    // and logged together with the code. Line breaks are dropped
                                    // when the lines are joined.
                                    StringBuilder errorBody = new StringBuilder();
                                    BufferedReader reader = null;
                                    try {
                                        InputStream errorStream = connection.getErrorStream();
                                        reader = new BufferedReader(new InputStreamReader(errorStream));
                                        String line;
                                        while ((line = reader.readLine()) != null) {
                                            errorBody.append(line);
                                        }
                                    } finally {
                                        if (reader != null) {
                                            try {
                                                reader.close();
                                            } catch (IOException e) {
                                                TagLog.tagged(transportTag);
                                                Dispatcher.logWarning();
                                            }
                                        }
                                    }
                                    TagLog.tagged(transportTag);
                                    Dispatcher.logError(responseCode, errorBody.toString());
                                } else {
                                    // On success the response body is not read; its stream is only
                                    // closed, and a failed close is logged.
                                    InputStream inputStream = connection.getInputStream();
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (IOException e) {
                                            TagLog.tagged(transportTag);
                                            Dispatcher.logWarning();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception while connecting, writing or reading marks the
                                // batch as not delivered, instead of ending the loop.
                                TagLog.tagged(transportTag);
                                Dispatcher.logError();
                                delivered = false;
                            } finally {
                                if (connection != null) {
                                    // The connection is disconnected on every path, including
                                    // failures.
                                    connection.disconnect();
                                }
                            }
                            // The first failed batch stops sending the remaining batches of this
                            // pass and raises retryCount, which lengthens the next wait.
                            if (!delivered) {
                                TagLog.tagged(BatchSender.TAG);
                                Dispatcher.logTrace();
                                sender.retryCount++;
                                break;
                            }
                            sent += batch.count;
                            // Each delivered batch resets the retry count. If connectivity is lost
                            // after a success, the pass stops early and the rest is requeued.
                            sender.retryCount = 0;
                            if (!BatchSender.isOnline(sender)) {
                                TagLog.tagged(BatchSender.TAG);
                                Dispatcher.logTrace();
                                break;
                            }
                        }
                        String tag = BatchSender.TAG;
                        TagLog.tagged(tag);
                        Dispatcher.logTrace(sent);
                        // Requests beyond sent go back to the head of the buffer's queue, ahead of
                        // anything queued since the drain. Example: of 45 requests, if the first
                        // batch of 20 succeeds and the second fails, 25 are requeued. isReady is
                        // then called again with the current online state.
                        if (sent < pendingRequests.size()) {
                            TagLog.tagged(tag);
                            Dispatcher.logTrace(pendingRequests.size() - sent);
                            RequestBuffer reqQ = sender.buffer;
                            List<PendingRequest> unsent = pendingRequests.subList(sent, pendingRequests.size());
                            reqQ.getClass();
                            for (PendingRequest request : unsent) {
                                reqQ.queue.offerFirst(request);
                            }
                            sender.buffer.isReady(BatchSender.isOnline(sender));
                        }
                    }
                    // The stop check runs under sender.lock. The loop continues only while queued
                    // or stored work remains and the interval is not negative.
                    Object obj = sender.lock;
                    synchronized (obj) {
                        RequestBuffer requestBuffer = sender.buffer;
                        boolean empty = requestBuffer.queue.isEmpty();
                        if (empty) {
                            BufferState bufferState = requestBuffer.state;
                            synchronized (bufferState) {
                                // Stored state is loaded at most once per BufferState, under that
                                // state's own lock, before its items are checked for emptiness.
                                if (!bufferState.loaded) {
                                    bufferState.load();
                                    bufferState.loaded = true;
                                }
                                empty = bufferState.items.isEmpty();
                            }
                        }
                        // A negative interval ends the loop even when work is still pending.
                        // Otherwise the next pass starts with another wait.
                        if (!empty && sender.interval >= 0L) {
                            continue;
                        }
                        // running is cleared inside the lock, so the decision and the flag change
                        // happen together for code synchronized on sender.lock.
                        sender.running = false;
                    }
                    break;
                }
                return;
            }
            case 17: {
                SynchroTask task = (SynchroTask) target;
                task.getClass();
                // Stops the current interactor only when it is a DragGestureController. Any other
                // interactor is left alone.
                Object interactor = SessionManager.instance.mediaManager.interactionManager.interactor;
                if (interactor instanceof DragGestureController) {
                    ((DragGestureController) interactor).stop();
                }
                return;
            }
            case 18: {
                AnimatedHolder holder = (AnimatedHolder) target;
                ValueAnimator valueAnimator = holder.animator;
                int animationState = holder.animationState;
                // State 1 cancels the running animator before reversing it, and state 2 reverses
                // directly. Any other state leaves the holder untouched.
                if (animationState == 1) {
                    valueAnimator.cancel();
                } else if (animationState != 2) {
                    return;
                }
                // State 3 is set before restarting, so a repeated run of this branch returns
                // early. The fade then runs from the current animated value down to 0 over 500 ms.
                holder.animationState = 3;
                valueAnimator.setFloatValues((Float) valueAnimator.getAnimatedValue(), 0.0f);
                valueAnimator.setDuration(500);
                valueAnimator.start();
                return;
            }
            case 19: {
                RecyclerView recyclerView = (RecyclerView) target;
                // With no item animator there is nothing to start, but the cleanup flag at the end
                // is still cleared.
                ItemAnimatorBase itemAnimator = recyclerView.mItemAnimator;
                if (itemAnimator != null) {
                    DefaultAnimator animator = (DefaultAnimator) itemAnimator;
                    long removeDuration = animator.removeDuration;
                    ArrayList<ItemHolder> removals = animator.pendingRemovals;
                    boolean removalsPending = !removals.isEmpty();
                    ArrayList<MoveInfo> moves = animator.pendingMoves;
                    boolean movesPending = !moves.isEmpty();
                    ArrayList<ChangeInfo> changes = animator.pendingChanges;
                    boolean changesPending = !changes.isEmpty();
                    ArrayList<ItemHolder> additions = animator.pendingAdditions;
                    boolean additionsPending = !additions.isEmpty();
                    // Pending work starts in phases. Removals start now. Moves and changes start
                    // after removeDuration when removals exist. Additions start after the longest
                    // earlier phase.
                    if (removalsPending || movesPending || additionsPending || changesPending) {
                        for (ItemHolder holder : removals) {
                            View view = holder.itemView;
                            ViewPropertyAnimator vpAnim = view.animate();
                            // Each removal is tracked in removeAnimations before its fade to alpha
                            // 0 starts. Its listener is given the animator, holder, property
                            // animator and view.
                            animator.removeAnimations.add(holder);
                            vpAnim.setDuration(removeDuration).alpha(0.0f).setListener(new AnimateAddListener(animator, holder, vpAnim, view)).start();
                        }
                        // Each pending list is copied, recorded in the animator's list for its
                        // phase and then cleared. Items that become pending later don't mix into a
                        // phase already scheduled.
                        removals.clear();
                        if (movesPending) {
                            ArrayList<MoveInfo> moveList = new ArrayList<>();
                            moveList.addAll(moves);
                            animator.movesList.add(moveList);
                            moves.clear();
                            Runnable mover = new AnimateRunnable(animator, moveList, 0);
                            if (removalsPending) {
                                Field field2 = ViewFields.reflectedField;
                                // A delayed runner is posted on the first item's view, so it runs
                                // on that view's animation timeline once removeDuration has
                                // passed.
                                moveList.get(0).holder.itemView.postOnAnimationDelayed(mover, removeDuration);
                            } else {
                                mover.run();
                            }
                        }
                        if (changesPending) {
                            ArrayList<ChangeInfo> changeList = new ArrayList<>();
                            changeList.addAll(changes);
                            animator.changesList.add(changeList);
                            changes.clear();
                            Runnable changer = new AnimateRunnable(animator, changeList, 1);
                            if (removalsPending) {
                                Field field3 = ViewFields.reflectedField;
                                changeList.get(0).holder.itemView.postOnAnimationDelayed(changer, removeDuration);
                            } else {
                                changer.run();
                            }
                        }
                        if (additionsPending) {
                            ArrayList<ItemHolder> additionList = new ArrayList<>();
                            additionList.addAll(additions);
                            animator.additionsList.add(additionList);
                            additions.clear();
                            Runnable adder = new AnimateRunnable(animator, additionList, 2);
                            // Additions wait for the removal phase plus the longer of the move and
                            // change phases. Example: removeDuration 120, moveDuration 250 and
                            // changeDuration 180 give a delay of 120 + 250 = 370 ms. With only
                            // changes pending, the delay is 0 + 180.
                            if (removalsPending || movesPending || changesPending) {
                                long removalDelay = removalsPending ? removeDuration : 0L;
                                long movesDuration = movesPending ? animator.moveDuration : 0L;
                                long changesDuration = changesPending ? animator.changeDuration : 0L;
                                Field field4 = ViewFields.reflectedField;
                                additionList.get(0).itemView.postOnAnimationDelayed(adder, removalDelay + Math.max(movesDuration, changesDuration));
                            } else {
                                adder.run();
                            }
                        }
                    }
                }
                // The posted-cleanup flag is cleared whether or not an item animator was present.
                recyclerView.mPostedAnimatorCleanup = false;
                return;
            }
            case 20: {
                StaggeredGridLayoutManager manager2 = (StaggeredGridLayoutManager) target;
                // Runs the staggered grid layout manager's gap check as its own posted step.
                manager2.checkForGaps();
                return;
            }
            case 21: {
                RecyclerChildHelper childHelper = (RecyclerChildHelper) target;
                // The helper's three slots are read as the cache owner, the cache entry and the
                // node id, in that order, and the casts depend on it.
                CacheOwner owner = (CacheOwner) childHelper.first;
                CacheEntry entry = (CacheEntry) childHelper.second;
                String nodeId = (String) childHelper.third;
                // Removing the node's pending batch means this cleanup acts once per batch. With
                // nothing pending, the branch does nothing, including no file cleanup.
                List<JsonModel> list = (List) entry.pendingBatches.remove(nodeId);
                if (list != null) {
                    FileStore fileStore = owner.fileStore;
                    String hash = entry.name;
                    // Stored ids are keyed by the entry name followed by the node id. For each id,
                    // the file under the entry's folder, the database row matched on the oid
                    // column, and the cached copy are all removed.
                    List<Long> oidList = fileStore.pendingIds.remove(hash + nodeId);
                    File folder = new File(fileStore.directory, hash);
                    if (oidList != null) {
                        for (Long node : oidList) {
                            File file = FileStore.fileFor(folder, node);
                            file.delete();
                            fileStore.database.delete(node, "oid");
                            fileStore.cache.remove(node);
                        }
                    }
                    // After the stored data is gone, any listener is told about each removed model
                    // in list order, and the entry is flushed last.
                    ChangeListener changeListener = entry.listener;
                    if (changeListener != null) {
                        Iterator<JsonModel> it2 = list.iterator();
                        while (it2.hasNext()) {
                            changeListener.onRemoved(it2.next());
                        }
                    }
                    owner.flush(entry);
                    return;
                }
                return;
            }
            case 22: {
                CacheEntry cacheEntry = (CacheEntry) target;
                // scheduled is cleared before triggering, so the entry already reads as
                // unscheduled while the callback runs.
                cacheEntry.scheduled = false;
                cacheEntry.callback.trigger(cacheEntry);
                return;
            }
            case 23: {
                EditText text = (EditText) target;
                // Sets both focus flags, so the field can take focus again, including from touch.
                text.setFocusable(true);
                text.setFocusableInTouchMode(true);
                return;
            }
            case 24: {
                Crashes crashes = (Crashes) target;
                // Each stored report pair is handled in turn and then removed through the
                // iterator, so removal doesn't disturb the ongoing walk.
                Iterator<Map.Entry<UUID, CrashReportPair>> iter = crashes.f.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<UUID, CrashReportPair> entry2 = iter.next();
                    CrashReportPair report = entry2.getValue();
                    ActionDispatcher payload = report.dispatcher;
                    CrashLog handledError = report.log;
                    JsonRecord errorLog = (JsonRecord) payload.target;
                    File minidump;
                    MinidumpAttachment errorAttachment;
                    // Only records of type appcenter.ndk get a minidump. The path comes from
                    // minidumpPath, or from fallbackPath when that is null, and each field that is
                    // read is set to null so it is used once.
                    if (errorLog != null && "appcenter.ndk".equals(errorLog.type)) {
                        NdkInfo ndkData = handledError.ndkInfo;
                        String dmpPath = ndkData.minidumpPath;
                        ndkData.minidumpPath = null;
                        if (dmpPath == null) {
                            dmpPath = ndkData.fallbackPath;
                            ndkData.fallbackPath = null;
                        }
                        if (dmpPath != null) {
                            minidump = new File(dmpPath);
                            // The buffer size comes from the file length. On any read failure the
                            // data becomes null, so the attachment is still built but skipped
                            // below.
                            byte[] minidumpBytes = new byte[(int) minidump.length()];
                            try {
                                FileInputStream fis = new FileInputStream(minidump);
                                try {
                                    DataInputStream dis = new DataInputStream(fis);
                                    dis.readFully(minidumpBytes);
                                } finally {
                                    fis.close();
                                }
                            } catch (IOException e3) {
                                minidump.getAbsolutePath();
                                minidumpBytes = null;
                            }
                            errorAttachment = new MinidumpAttachment();
                            errorAttachment.data = minidumpBytes;
                            errorAttachment.fileName = "minidump.dmp";
                            errorAttachment.contentType = "application/octet-stream";
                        } else {
                            minidump = null;
                            errorAttachment = null;
                        }
                    } else {
                        minidump = null;
                        errorAttachment = null;
                    }
                    // The error record is enqueued before its attachment, and both go under the
                    // groupErrors name.
                    crashes.c_2.enqueue(handledError, "groupErrors", 2);
                    if (errorAttachment != null) {
                        UUID id = handledError.id;
                        Iterable<MinidumpAttachment> attachments = Collections.singleton(errorAttachment);
                        if (attachments == null) {
                            id.toString();
                        } else {
                            for (MinidumpAttachment log : attachments) {
                                if (log != null) {
                                    UUID attachmentId = UUID.randomUUID();
                                    log.id = attachmentId;
                                    log.errorId = id;
                                    // An attachment is enqueued only when it has both ids, a
                                    // content type and data. Null data, or data above the size
                                    // limit, is skipped.
                                    if (attachmentId != null && id != null && log.contentType != null) {
                                        byte[] bytes = log.data;
                                        if (bytes != null) {
                                            // Attachments over 7 MB are skipped
                                            if (bytes.length > 7340032) {
                                                Locale locale = Locale.ENGLISH;
                                                continue;
                                            }
                                            crashes.c_2.enqueue(log, "groupErrors", 1);
                                        }
                                    }
                                }
                            }
                        }
                        // The minidump file is deleted whenever an attachment was built, whether
                        // or not the attachment was enqueued.
                        minidump.delete();
                    }
                    crashes.m.getClass();
                    handledError.id.toString();
                    // After enqueueing, the report leaves the map, and its matching .json error
                    // file, found by UUID, is deleted if present.
                    iter.remove();
                    UUID errId = entry2.getKey();
                    File errorFile = AppUtils.findErrorFile(errId, ".json");
                    if (errorFile != null) {
                        errorFile.getName();
                        errorFile.delete();
                    }
                }
                return;
            }
            case 25: {
                TouchGestureHandler gestureHandler = (TouchGestureHandler) target;
                InteractionManager interactionManager = gestureHandler.mapController;
                if (interactionManager != null) {
                    PearlUtils.toLogString("onBackgroundTouchEnd");
                    int state = interactionManager.state;
                    // When the touch ends, interaction states 4 and 3 are set back to 1. Other
                    // states keep their value.
                    if (state == 4 || state == 3) {
                        interactionManager.setState(1);
                    }
                    // A gap of less than 200 between touchBeginTime and eventTime counts as a
                    // background tap. A longer touch ends here after the state reset.
                    if (gestureHandler.eventTime - gestureHandler.touchBeginTime < 200) {
                        if (gestureHandler.mapController != null) {
                            PearlUtils.toLogString("onBackgroundTap");
                            Fragment fragment2 = SessionManager.instance.executor.getCurrentFragmentState();
                            // The search panel is removed when the current fragment's tag is
                            // TabletSearchFragment. Otherwise dismissSearchIfNeeded decides what
                            // to close.
                            Fragment searchFragment = fragment2 != null && fragment2.mTag.equals("TabletSearchFragment") ? fragment2 : null;
                            if (searchFragment != null) {
                                ViewUtils.removeSearchPanel(true);
                            } else {
                                ViewUtils.dismissSearchIfNeeded();
                            }
                            gestureHandler.mapController.getClass();
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 26: {
                CustomizeHandler customizeHandler = (CustomizeHandler) target;
                customizeHandler.apply();
                return;
            }
            case 27: {
                AccountStateMonitor monitor = (AccountStateMonitor) target;
                monitor.notifyWhenPearlsPersisted();
                return;
            }
            case 28: {
                DiscoverValidityCheck discoverCheck = (DiscoverValidityCheck) target;
                // Validation is requested only when the check reports stale. Otherwise nothing
                // happens.
                if (discoverCheck.isStale()) {
                    discoverCheck.requestValidation();
                    return;
                }
                return;
            }
            default: {
                AnimationListenerHandler listenerHandler = (AnimationListenerHandler) target;
                StatusAlertDialog dialog = (StatusAlertDialog) listenerHandler.owner;
                // The dialog's animated flag chooses between the animated dismissal and a plain
                // dismiss.
                if (dialog.animated) {
                    StatusAlertDialog.dismissWithAnimation(dialog);
                    return;
                } else {
                    dialog.dismiss();
                    return;
                }
            }
        }
    }
}
