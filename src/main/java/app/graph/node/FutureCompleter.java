package app.graph.node;

import app.concurrent.TaskFuture;

/** Completes a future with the result of the callable that a task runs for it. */
public class FutureCompleter {
	public final TaskFuture future;

	public FutureCompleter(TaskFuture future) {
		this.future = future;
	}
}
