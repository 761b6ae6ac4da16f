/*
 * Wraps a BackgroundTask's Callable and makes sure a result message is posted even when the
 * callable never ran. BackgroundCallable posts its own message and sets started, so done posts
 * only while started is still false, as after a cancellation before the work began.
 */
package app.background;

import app.database.PearlUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public final class NamedFutureTask extends FutureTask {
	
	public final BackgroundTask request;
	
	public final String taskName;
	
	public NamedFutureTask(BackgroundTask backgroundTask, Callable callable, String name) {
		super(callable);
		this.request = backgroundTask;
		this.taskName = name;
	
	}

	// this will be called whether we canceled the task or not
	@Override
	public final void done() {
		AtomicBoolean started = this.request.started;
		try {
			Object result = get();
			if (!started.get()) {
				BackgroundTask.mainHandler.obtainMessage(1, new TaskResult(this.request, result)).sendToTarget();
				return;
			}
			return;
		} catch (InterruptedException e) {
			PearlUtils.logSerializable(e);
			return;
		} catch (ExecutionException e2) {
			// A failure inside doInBackground is rethrown with the task name appended to the top
			// frame's method name; for a task named Sync, the frame of done becomes done:Sync.
			RuntimeException runtimeException = new RuntimeException("An error occured while executing doInBackground()", e2.getCause());
			StackTraceElement[] stackTrace = runtimeException.getStackTrace();
			if (stackTrace != null && stackTrace.length > 0) {
				StackTraceElement stackTraceElement = stackTrace[0];
				StringBuilder sb = new StringBuilder();
				sb.append(stackTraceElement.getMethodName());
				sb.append(":");
				sb.append(this.taskName);
				stackTrace[0] = new StackTraceElement(stackTraceElement.getClassName(), sb.toString(), stackTraceElement.getFileName(), stackTraceElement.getLineNumber());
			}
			runtimeException.setStackTrace(stackTrace);
			throw runtimeException;
		} catch (CancellationException e3) {
			// A cancelled task that never started still gets message 1 with a null result, so
			// TaskHandler still marks it finished.
			if (!started.get()) {
				BackgroundTask.mainHandler.obtainMessage(1, new TaskResult(this.request, (Object) null)).sendToTarget();
				return;
			}
			return;
		}
	}
	
}
