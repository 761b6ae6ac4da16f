// Stand-in for the analytics library's batched event uploader (not rebuilt): DispatchTask kind 16
// runs its send loop; nothing in the app starts one.
package batch;

import java.util.concurrent.Semaphore;

/** Sends the queued requests in batches from a background loop, backing off after failures. */
public final class BatchSender {
    public static final String TAG = "BatchSender";

    public final RequestBuffer buffer = new RequestBuffer();
    public final BatchBuilder builder;
    public final Transport transport;
    public final Semaphore semaphore = new Semaphore(0);
    public final Object lock = new Object();
    public final long interval;
    public int retryCount;
    public boolean running;
    public boolean online = true;

    public BatchSender(BatchBuilder builder, Transport transport, long interval) {
        this.builder = builder;
        this.transport = transport;
        this.interval = interval;
    }

    public static boolean isOnline(BatchSender sender) {
        return sender.online;
    }
}
