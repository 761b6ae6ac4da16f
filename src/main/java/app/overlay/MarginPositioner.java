/*
 * A posted task that centers an overlay's image view on a point by setting its left and top
 * margins. In mode 0 it moves the base imageView; in any other mode it casts the target to
 * GLExcitedOverlay and moves imageView2.
 */
package app.overlay;

import android.view.View;
import android.widget.FrameLayout;

public final class MarginPositioner implements Runnable
{
	public final ExcitedPearlOverlay target;
	public final int x;
	public final int y;
	public final int mode;

	/**
	 * @param mode 0 pour l'image de ExcitedPearlOverlay, sinon celle de GLExcitedOverlay
	 */
	public MarginPositioner(ExcitedPearlOverlay excitedpearloverlay, int i, int j, int mode)
	{
		this.mode = mode;
		target = excitedpearloverlay;
		x = i;
		y = j;
	}

	@Override
	public final void run()
	{
		if (mode == 0)
		{
			View view = target.imageView;
			FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) view.getLayoutParams();
			int i = view.getWidth();
			// Width and height are read when the task runs. For x 300 and a width of 120, the left
			// margin is 240, and top works the same way with height.
			layoutparams.leftMargin = x - i / 2;
			i = view.getHeight();
			layoutparams.topMargin = y - i / 2;
			view.setLayoutParams(layoutparams);
		} else
		{
			View view = ((GLExcitedOverlay) target).imageView2;
			FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) view.getLayoutParams();
			int i = view.getWidth();
			layoutparams.leftMargin = x - i / 2;
			i = view.getHeight();
			layoutparams.topMargin = y - i / 2;
			view.setLayoutParams(layoutparams);
		}
	}
}
