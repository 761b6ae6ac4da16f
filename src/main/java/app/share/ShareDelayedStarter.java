package app.share;

import actions.DelayedAction;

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
	 * Runs when the activity comes back from the share chooser. The Handler binds to the calling
	 * thread's looper; 500 ms later the share's progress dialog is dismissed.
	 */
	@Override
	public final void startDelayed()
	{
		(new Handler()).postDelayed(() -> ((ShareController) owner.target).sharing.dismiss(), 500L);
	}
}
