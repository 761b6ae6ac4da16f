package callbacks;

import android.os.Handler;

import app.animation2.AnimationCallback;
import app.dispatch.TaskDispatcher2;
import app.drag.GestureHandler;
import app.graph.VisualGraph;
import download.DownloadRequest;

/**
 * Runs a wrapped runnable for its owner: when a handler runs it after a delay (kind 9, owner a
 * DownloadRequest), or when an animation ends (kind 7, owner a TaskDispatcher2).
 */
public final class CallbackRunnable implements Runnable, AnimationCallback {
	public final int kind;
	public final Object owner;
	public final Runnable runnable;

	public CallbackRunnable(int kind, Object owner, Runnable runnable) {
		this.kind = kind;
		this.owner = owner;
		this.runnable = runnable;
	}

	@Override
	public void run() {
		runnable.run();
		// Kind 9 is a timer's tick: it comes again after the timer's current interval (its
		// downloadId), until the timer is stopped by clearing its handler.
		if (kind == 9) {
			DownloadRequest timer = (DownloadRequest) owner;
			Handler handler = (Handler) timer.handler;
			if (handler != null && timer.runnable == this) {
				handler.postDelayed(this, timer.downloadId);
			}
		}
	}

	/**
	 * Kind 7: as DropCallback does, the drag's position is flushed and the scrolling that
	 * TaskDispatcher2.startDragAnimation turned off comes back, then the runnable runs.
	 */
	@Override
	public void onAnimationEnd() {
		GestureHandler interactor = ((VisualGraph) ((TaskDispatcher2) owner).secondary).presenter.interactor;
		interactor.flush();
		interactor.setScrollEnabled(true);
		runnable.run();
	}
}
