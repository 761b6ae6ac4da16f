/*
 * Times synchronization on the Android handler it is given. schedule keeps one delayed task
 * pending. trySynchronize starts a run through the owner when no request or graphical work is
 * pending and the graph view and world tree exist; otherwise it schedules again and marks a retry.
 * reschedule runs after each request with a delay hint.
 */
package app.sync;

import android.os.Handler;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.tasks.DispatchRunnable;
import app.graph.VisualGraph;
import app.connection.AppServices;

import java.util.Objects;

public final class SyncScheduler {
	/**
	 * Read once, when the class loads.
	 */
	public static final boolean synchroDisabled = SessionManager.instance
			.httpClient.getBooleanProperty("automatic.synchro.disabled");
	public SyncController owner;
	
	public Handler handler;
	public Handler retryHandler;
	public long delayMillis;
	public DispatchRunnable pendingTask;
	public Runnable runnable;
	public boolean scheduled;

	/**
	 * A waiting retry is tried first. A hint above 999 replaces the delay, 0 zeroes it, and any
	 * other value, such as -1, keeps it.
	 */
	public final void reschedule(long syncResponseDelay) {
		if (this.scheduled) {
			AppServices.getInstance();
			this.trySynchronize();
		}
		if (syncResponseDelay > 999L) {
			this.delayMillis = syncResponseDelay;
		} else if (syncResponseDelay == 0L) {
			this.delayMillis = 0L;
		}
		this.schedule();
	}

	/** Whether a postponed run is waiting to be retried. */
	public final boolean isActive() {
		return this.scheduled;
	}


	/**
	 * The previous task is removed before posting, so at most one waits; a zero delay posts
	 * nothing.
	 */
	public final void schedule() {
		Handler h = this.handler;

		PearlUtils.toLogString("scheduleSynchronization");

		long millis = this.delayMillis;
		if (millis > 0L) {
			AppServices.getInstance();
			h.removeCallbacks(pendingTask);
			pendingTask = new DispatchRunnable(this, 13);
			h.postDelayed(pendingTask, millis);
		}
	}

	public final void trySynchronize() {
		SyncController controller = this.owner;
		SyncRequest request = controller.currentRequest;
		GraphicalSyncQueue tracker = controller.tracker;

		boolean requestPending = request != null;
		// A request in flight or queued graphical work blocks the run.
		boolean retrySheduled = requestPending || tracker.hasPendingWork();
		if(retrySheduled) {
			AppServices.getInstance();
			AppServices.getInstance();
			Objects.toString(controller.currentRequest);
			AppServices.getInstance();
			tracker.hasPendingWork();
		}

		if (!retrySheduled) {
			SessionManager business = SessionManager.instance;
			VisualGraph media = business.mediaManager;
			if (media != null && media.view != null
					&& business.currentUser.getWorldTree() != null) {
				controller.synchronize();
				this.scheduled = false;
				return;
			}
		}
		AppServices.getInstance();
		schedule();
		this.scheduled = true;
	}
}
