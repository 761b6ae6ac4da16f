package app.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Runs tasks on the plain executor and only uses the scheduled one to time them.
 */
public final class ExecutorPair {
    public final Executor plain;
    public final ScheduledExecutorService scheduled;

    public ExecutorPair(Executor plain, ScheduledExecutorService scheduled) {
        this.plain = plain;
        this.scheduled = scheduled;
    }
}
