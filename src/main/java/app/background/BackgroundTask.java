/*
 * Base for background jobs: a subclass supplies doInBackground, onPostExecute and the BaseTask
 * that runs it, and calls execute to start it. execute records the task in a weakly held set and
 * then either dispatches it or parks it in the executor's queue, using the executor's shared
 * counter as the gate. publishProgress posts progress to the shared handler as message 2, and does
 * nothing once the task is cancelled.
 */
package app.background;

import android.database.sqlite.SQLiteDatabaseLockedException;

import com.microsoft.appcenter.analytics.Analytics;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.actions.AnalyticsAction;
import app.context.ContextHolder;
import app.database.LogUtils;

public abstract class BackgroundTask
{
	/**
	 * Shared by every task, so progress messages from all executors arrive at this one handler.
	 */
	public static final TaskHandler mainHandler = new TaskHandler(0);
	/** The tasks executed, whose answers a sign-out drops (SessionManager.logout); each is let go with its last use. */
	public static final Set<BackgroundTask> executed = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
	public BackgroundCallable callbacks;
	public NamedFutureTask store;
	public volatile int state = 1;
	public final AtomicBoolean cancelled = new AtomicBoolean();
	public final AtomicBoolean started = new AtomicBoolean();

	public BackgroundTask(final String name) {
		// If the callable or the future task cannot be built, the exception is swallowed here, and
		// callbacks or store stay null for the rest of the task's life.
		try {
			this.callbacks = new BackgroundCallable(this);
			this.store = new NamedFutureTask(this, this.callbacks, name);
		} catch (final SQLiteDatabaseLockedException exception) {
			LogUtils.logTagged(exception.getMessage(), "SQLiteDatabaseLockedException");
			// The event name is the fixed prefix followed directly by the exception's toString.
			final String eventName = "SQLiteDatabaseLockedException" + exception;
			// report the failure as an analytics event
			final Analytics analytics = Analytics.getInstance();
			// The two locks nest, analytics first and then holder, so any code that takes both
			// should take them in the same order.
			synchronized (analytics) {
				final ContextHolder holder = ContextHolder.getInstance();
				final String contextValue;
				synchronized (holder) {
					contextValue = (String) holder.value;
				}
				analytics.l(new AnalyticsAction(analytics, contextValue, eventName, 6));
			}
		}
	}

	public abstract Object doInBackground(final Object... paramsOptions);

	public abstract void onPostExecute(final Object r);

	public void onProgress(final Object... paramsOptions) {
	}

	public final void execute(final Object... params) {
		final BaseTask executor = this.getExecutor();
		// The task is recorded before dispatch, so a task that is only queued is already in the
		// set.
		executed.add(this);
		// at most 128 tasks run at once, the rest wait in the queue
		if (((AtomicInteger) executor.owner).incrementAndGet() <= 128) {
			executor.execute(this, params);
		} else {
			// The increment above is undone so the counter only reflects tasks that were handed to
			// the executor, and the envelope keeps the executor, the task and its params together.
			LogUtils.toLogString("too many concurrent tasks, putting task in queue");
			((AtomicInteger) executor.owner).decrementAndGet();
			((ConcurrentLinkedQueue) executor.value).add(new TaskEnvelope(executor, this, params));
		}
	}

	public abstract BaseTask getExecutor();

	public final void publishProgress(final Object... paramsOptions) {
		// Progress sent after cancellation is dropped without any error.
		if (!this.cancelled.get()) {
			mainHandler.obtainMessage(2, new TaskResult(this, paramsOptions)).sendToTarget();
		}
	}
}
