package app.graph.node;

import app.concurrent.TaskFuture;
import futures.BaseFuture;

/** Completes a future with the result of the callable that a task runs for it. */
public class FutureCompleter {
	public final TaskFuture future;

	public FutureCompleter(TaskFuture future) {
		this.future = future;
	}

	/** The callable failed: the future holds the exception, unless it was completed before. */
	public void setException(Exception e) {
		if (BaseFuture.ATOMIC.casValue(future, null, e)) {
			BaseFuture.complete(future);
		}
	}
}
