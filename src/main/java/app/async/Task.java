/*
 * Keeps a single outcome in the fields below, guarded by lock: each of the three setters marks the
 * task complete and then drains listenerQueue, and the getters read under the same lock. Listeners
 * added after completion are drained at once through notifyIfComplete.
 */
package app.async;

import java.util.concurrent.Executor;

/**
 * The result of an asynchronous operation: it completes once, with a result, an exception or a
 * cancellation, and then notifies the listeners queued on it.
 */
public final class Task {
    public final Object lock = new Object();
    public final LinkRouter listenerQueue = new LinkRouter();
    public boolean complete;
    public boolean canceled;
    public Object result;
    public Exception exception;

    public Task() {
        // The listener queue gets the same object that guards this task's state.
        listenerQueue.host = lock;
    }

    public final boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    public final boolean isSuccessful() {
        synchronized (lock) {
            // A canceled or failed task counts as complete but not successful.
            return complete && !canceled && exception == null;
        }
    }


    public final Object getResult() {
        synchronized (lock) {
            // A result is only returned for a task that completed without cancellation or
            // exception; a stored failure is rethrown wrapped in WrappedException.
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (canceled) {
                throw new java.util.concurrent.CancellationException("Task is already canceled.");
            }
            if (exception != null) {
                throw new WrappedException(exception);
            }
            return result;
        }
    }

    public final Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public final void setResult(Object value) {
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
        }
        // Drain is called only after the lock is released.
        listenerQueue.drain(this);
    }

    public final void setException(Exception error) {
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            exception = error;
        }
        listenerQueue.drain(this);
    }

    public final void setCancelled() {
        synchronized (lock) {
            // Unlike setResult and setException, cancelling a completed task is quietly ignored,
            // so a late cancel keeps the earlier outcome.
            if (complete) {
                return;
            }
            complete = true;
            canceled = true;
        }
        listenerQueue.drain(this);
    }

    public final Task addSuccessListener(Executor executor, SuccessListener listener) {
        listenerQueue.enqueue(new GuardedForwarder(executor, listener));
        // The listener is queued before the check, so a task that completes between the two still
        // finds it in the queue when it drains.
        notifyIfComplete();
        return this;
    }

    public final Task addFailureListener(Executor executor, FailureListener listener) {
        listenerQueue.enqueue(new GuardedForwarder(executor, listener));
        notifyIfComplete();
        return this;
    }

    /** Runs the queued listeners when the task has already completed. */
    public final void notifyIfComplete() {
        synchronized (lock) {
            if (!complete) {
                return;
            }
        }
        listenerQueue.drain(this);
    }
}
