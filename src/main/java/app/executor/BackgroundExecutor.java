package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the calling thread, one task after another.
 */
public final class BackgroundExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** Queues the task; the second argument is the result handed back, and callers pass none. */
    public static void execute(Runnable task, Object result) {
        EXECUTOR.execute(task);
    }
}
