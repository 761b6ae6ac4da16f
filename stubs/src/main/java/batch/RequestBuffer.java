// Stand-in for the analytics library's batched event uploader (not rebuilt): DispatchTask kind 16
// drains and refills this queue.
package batch;

import java.util.concurrent.LinkedBlockingDeque;

/** The requests waiting to be sent, in order, with the state saved behind them. */
public final class RequestBuffer {
    public final LinkedBlockingDeque<PendingRequest> queue = new LinkedBlockingDeque<>();
    public final BufferState state = new BufferState();

    /** True when there is something to send and the sender is online. */
    public boolean isReady(boolean online) {
        return online && !queue.isEmpty();
    }
}
