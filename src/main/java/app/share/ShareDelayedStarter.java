package app.share;

import actions.DelayedAction;

import app.common.DelayedRunnable;

import android.os.Handler;

import app.callbacks.MultiCallback;

public final class ShareDelayedStarter implements DelayedAction
{
	public final MultiCallback owner;

	public ShareDelayedStarter(MultiCallback owner)
	{
		this.owner = owner;
	}

	/**
	 * The Handler binds to the calling thread's looper; the runnable fires 500 ms later.
	 */
	@Override
	public final void startDelayed()
	{
		(new Handler()).postDelayed(new DelayedRunnable(this, 28), 500L);
	}
}
