/*
 * Drains an executor's shared queue: under the queue's lock each pass first claims the executor by
 * setting state 4, or gives up when another worker holds it, then polls one task and runs it
 * outside the lock. An empty queue sets state 1 and ends the worker; runCount goes up once per
 * claim.
 */
package workers;

import app.concurrent.SequentialExecutor;

import java.util.logging.Level;

/**
 * Runs a SequentialExecutor's queued tasks one after the other on one delegate thread, until the
 * queue is empty (state back to 1). State 4 marks the worker running.
 */
public final class SequentialWorker implements Runnable {
    public final SequentialExecutor executor;

    public SequentialWorker(SequentialExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void run() {
        try {
            workOnQueue();
        } catch (Error e) {
            synchronized (executor.queue) {
                executor.state = 1;
            }
            throw e;
        }
    }

    private void workOnQueue() {
        boolean interrupted = false;
        boolean running = false;
        try {
            while (true) {
                Runnable task;
                synchronized (executor.queue) {
                    // The claim happens only on the first pass; later passes go straight to
                    // polling.
                    if (!running) {
                        // Another worker is already draining the queue.
                        if (executor.state == 4) {
                            return;
                        }
                        executor.runCount++;
                        executor.state = 4;
                        running = true;
                    }
                    task = (Runnable) executor.queue.poll();
                    if (task == null) {
                        executor.state = 1;
                        return;
                    }
                }
                // Thread.interrupted clears the flag, so no task sees an interrupt left over from
                // an earlier one; the flags are collected and set again in finally.
                interrupted |= Thread.interrupted();
                try {
                    task.run();
                } catch (RuntimeException e) {
                    SequentialExecutor.logger.log(Level.SEVERE, "Exception while executing runnable " + task, e);
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
