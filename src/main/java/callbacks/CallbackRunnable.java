package callbacks;

import app.animation2.AnimationCallback;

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
	}

	@Override
	public void onAnimationEnd() {
		runnable.run();
	}
}
