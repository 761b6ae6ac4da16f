/*
 * Future that has a FutureScheduler schedule its work with a holder pointing back to this future.
 * It then forwards cancellation, delay queries and ordering to the ScheduledFuture it got back.
 */
package app.concurrent;

import node.FutureHolder;

import futures.Cancellation;
import futures.FutureState;

import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledTaskFuture extends FutureState implements ScheduledFuture {

    public final ScheduledFuture delegate;

    public ScheduledTaskFuture(final FutureScheduler scheduler) {
        super();
        this.delegate = scheduler.schedule(new FutureHolder(this, 5));
    }

    @Override
    public final void cancelTask() {
        final Object value = this.value;
        // The running task is interrupted only when the stored value is a Cancellation that asks
        // for it; in every other case the future is cancelled without interruption.
        this.delegate.cancel(value instanceof Cancellation && ((Cancellation) value).interruptOnCancel);
    }

    @Override
    public final long getDelay(final TimeUnit unit) {
        return this.delegate.getDelay(unit);
    }

    @Override
    public final int compareTo(final Object o) {
        return this.delegate.compareTo((Delayed) o);
    }
}
