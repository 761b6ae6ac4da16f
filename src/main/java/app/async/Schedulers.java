package app.async;

import app.metrics.proto.DispatchingExecutor;

/**
 * Shared schedulers for task callbacks.
 */
public abstract class Schedulers {

    public static final DispatchingExecutor defaultScheduler = new DispatchingExecutor();

    /**
     * Scheduler that dispatches callbacks on the thread that task completion occurs.
     */
    public static final DirectExecutor directExecutor = new DirectExecutor();
}
