/*
 * Runs one upload attempt for a transport context and always signals completion afterwards. Under
 * the event store's guard, it first runs storage callback 8, then checks connectivity. If a
 * network is connected, pending events are uploaded with the current attempt number. If offline, a
 * guarded RetryTask reschedules the upload with attempt plus one. A GuardException also
 * reschedules with attempt plus one, and the completion runnable runs in finally in every case.
 */
package app.scheduler;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.customize.ViewHolder;
import app.dispatch.Callback;
import app.dispatch3.MultiTypeWorker;
import app.metrics.proto.TransportContext;
import app.storage.EventDatabase;
import app.storage.EventStorage;
import app.sync.CriticalSectionGuard;
import app.sync.GuardException;

import java.util.Objects;

public final class NetworkRetryRunnable implements Runnable {
    public final ViewHolder target;
    public final TransportContext t;
    public final int slotCount;
    /**
     * Completion callback, run in finally whatever the outcome.
     */
    public final Runnable network;

    public NetworkRetryRunnable(ViewHolder transportRuntime, TransportContext transportContext, int i, Runnable runnable) {
        this.target = transportRuntime;
        this.t = transportContext;
        this.slotCount = i;
        this.network = runnable;
    }

    @Override
    public final void run() {
        TransportContext transportContext = this.t;
        int attempt = this.slotCount;
        Runnable runnable = this.network;
        ViewHolder context = this.target;
        // The guard object is later cast to EventDatabase to call runGuarded, so both must be the
        // same store type.
        CriticalSectionGuard eventStore = (CriticalSectionGuard) context.guard;
        try {
            EventStorage storage = (EventStorage) context.eventStorage;
            Objects.requireNonNull(storage);
            Callback callback = new Callback(storage, 8);
            ((EventDatabase) eventStore).runGuarded(callback);
            Object systemService = ((Context) context.context).getSystemService("connectivity");
            ConnectivityManager connectivityManager = (ConnectivityManager) systemService;
            // getActiveNetworkInfo returns null when there is no active network, and null counts
            // as offline just like a disconnected network.
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (!(activeNetworkInfo == null || !activeNetworkInfo.isConnected())) {
                context.uploadPending(transportContext, attempt);
            } else {
                // Offline path: RetryTask.execute schedules the upload with attempt + 1 instead of
                // uploading now.
                RetryTask retryTask = new RetryTask(attempt, context, transportContext);
                ((EventDatabase) eventStore).runGuarded(retryTask);
            }
        } catch (GuardException unused) {
            ((MultiTypeWorker) context.workScheduler).scheduleUpload(transportContext, attempt + 1, false);
        } finally {
            runnable.run();
        }
    }
}
