package tasks;

import app.metrics.proto.DispatchingExecutor;

/** The executors that task listeners run on. */
public final class TaskThreads {
    /** Runs listeners on the main thread. */
    public static final DispatchingExecutor defaultExecutor = new DispatchingExecutor();
}
