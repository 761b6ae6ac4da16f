package futures;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A future completed from outside: value goes from null to its result exactly once, through
 * helper.casValue, and complete then wakes the threads waiting in get. A null result is stored as
 * sentinel, a cancellation as a Cancellation.
 */
public abstract class FutureState implements Future {
    public static final Object sentinel = new Object();
    public static final Helper helper = new Helper();

    public volatile Object value;

    /** Sets a future's value only while it still holds expect. */
    public static final class Helper {
        private static final AtomicReferenceFieldUpdater<FutureState, Object> VALUE =
                AtomicReferenceFieldUpdater.newUpdater(FutureState.class, Object.class, "value");

        public boolean casValue(FutureState future, Object expect, Object update) {
            return VALUE.compareAndSet(future, expect, update);
        }
    }

    /** Wakes the threads waiting for future's value. */
    public static void complete(FutureState future) {
        synchronized (future) {
            future.notifyAll();
        }
    }

    /** Called once the future was cancelled, to stop the work behind it. */
    public void cancelTask() {
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (!helper.casValue(this, null, new Cancellation(mayInterruptIfRunning))) {
            return false;
        }
        cancelTask();
        complete(this);
        return true;
    }

    @Override
    public boolean isCancelled() {
        return value instanceof Cancellation;
    }

    @Override
    public boolean isDone() {
        return value != null;
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        synchronized (this) {
            while (value == null) {
                wait();
            }
        }
        return result();
    }

    @Override
    public Object get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        synchronized (this) {
            while (value == null) {
                long left = deadline - System.nanoTime();
                if (left <= 0) {
                    throw new TimeoutException();
                }
                TimeUnit.NANOSECONDS.timedWait(this, left);
            }
        }
        return result();
    }

    private Object result() throws ExecutionException {
        Object v = value;
        if (v instanceof Cancellation) {
            throw new CancellationException("Task was cancelled.");
        }
        if (v instanceof Throwable) {
            throw new ExecutionException((Throwable) v);
        }
        return v == sentinel ? null : v;
    }
}
