/*
 * Finishes a DropController animation by flushing the gesture handler, re-enabling scrolling and
 * running the follow-up runnable.
 */
package app.ui.superpose;

import app.animation2.AnimationCallback;
import app.drag.GestureHandler;

public final class DropCallback implements AnimationCallback
{
	public final int mode;
	public final DropController owner;
	public final Runnable onDone;

	public DropCallback(DropController dropController, Runnable runnable, int mode)
	{
		this.mode = mode;
		this.owner = dropController;
		this.onDone = runnable;
	}

	@Override
	public void onAnimationEnd()
	{
		// Mode 0 tolerates a null runnable; any other mode runs it unguarded.
		switch (this.mode)
		{
			case 0:
			{
				GestureHandler layoutController = this.owner.context.presenter.interactor;
				// Scrolling comes back on here because animateTo and swallowPearls both disable it
				// before starting their animators.
				layoutController.flush();
				layoutController.setScrollEnabled(true);
				if (this.onDone != null)
				{
					this.onDone.run();
				}
				return;
			}
			default:
			{
				GestureHandler layoutController2 = this.owner.context.presenter.interactor;
				layoutController2.flush();
				layoutController2.setScrollEnabled(true);
				this.onDone.run();
				return;
			}
		}
	}
}
