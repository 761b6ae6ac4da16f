package app.concurrent;

import app.connection.Preconditions;
import wrappers.QueuedTask;

import workers.SequentialWorker;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.logging.Logger;

/**
 * Executor that runs the submitted tasks one at a time, in submission order, on threads of the
 * wrapped {@link #delegate} executor.
 */

@SuppressWarnings(
        {
                "WeakerAccess", "unused"
        }
)
public final class SequentialExecutor implements Executor {

    public static final Logger logger = Logger.getLogger(
            SequentialExecutor.class.getName()
    );

    public final Executor delegate;
    public final ArrayDeque queue = new ArrayDeque<Runnable>();
    /**
     * Worker state: 1 initially, 2 while the worker is being submitted, 3 once it is submitted.
     * In states 3 and 4 new tasks are only added to the queue.
     */
    public int state = 1;
    /**
     * Compared before and after submitting the worker to tell whether it has run meanwhile.
     */
    public long runCount = 0L;
    public final SequentialWorker worker = new SequentialWorker(this);

    /**
     * Creates a new instance that wraps {@code executor}, the {@link
     * Executor} that actually runs the queued tasks.
     */
    public SequentialExecutor(final Executor executor) {
        Preconditions.checkNotNull(executor);
        this.delegate = executor;
    }

    @Override
    public final void execute(final Runnable runnable) {

        Preconditions.checkNotNull(runnable);

        final long oldRunCount;
        final QueuedTask task;

        synchronized (queue) {

            // a worker is already submitted or active: only queue the task
            if (state == 4 || state == 3) {
                queue.add(runnable);
                return;
            }

            // Kept so the check after submission can tell whether the worker ran meanwhile.
            oldRunCount = runCount;

            // Wrapped so this exact object can be removed again if submitting the worker fails.
            queue.add(task = new QueuedTask(runnable, 2));

            // State 2 is not 3 or 4, so further calls in this state also queue their task and
            // submit the worker.
            state = 2;
        }

        // submit the worker that drains the queue
        try {

            // Called outside the lock, so the queue lock is not held while the delegate accepts or
            // runs the worker.
            delegate.execute(worker);

        } catch (final RuntimeException | Error exchange) {

            synchronized (queue) {

                final int prior = state;

                // Only in states 1 and 2 is the task taken back out; otherwise a worker may
                // already be handling it.
                final boolean stillRunning =
                        prior == 1 || prior == 2;

                final boolean successfullyRemoved =
                        stillRunning && queue.removeLastOccurrence(task);

                // a rejection is not reported when the task has already left the queue
                if (
                        exchange instanceof RejectedExecutionException &&
                                !successfullyRemoved
                ) {
                    return;
                }

                // Other failures, and rejections whose task was taken back out, reach the caller.
                throw exchange;
            }
        }

        // mark the worker as submitted if nothing changed meanwhile
        if (state == 2) {
            // Checked again under the lock; the unlocked read only avoids locking when the state
            // has already moved on.
            synchronized (queue) {
                // A changed runCount means the worker already ran, so the state it left is kept.
                if (runCount == oldRunCount && state == 2) {
                    state = 3;
                }
            }
        }
    }

    @Override
    public final String toString() {
        return "SequentialExecutor@"
                + System.identityHashCode(this)
                + '{'
                + this.delegate
                + '}';
    }
}
