package app.concurrent;

import futures.BaseFuture;

/**
 * The future of a callable run as a task: the runner sets its value once the callable returns.
 */
public final class TaskFuture extends BaseFuture {
}
