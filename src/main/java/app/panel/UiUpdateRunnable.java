/*
 * Applies a stored fraction to a view when run. Kind 0 shows a ProgressBar and sets it to the
 * fraction as a percentage. Any other kind scales the image of an ExcitedPearlOverlay on both
 * axes.
 */
package app.panel;

import android.view.View;
import android.widget.ProgressBar;

import app.overlay.ExcitedPearlOverlay;

public final class UiUpdateRunnable implements Runnable {
	public final int kind;
	public final Object target;
	public final float fraction;
	public UiUpdateRunnable(Object target, float fraction, int kind) {
		this.kind = kind;
		this.target = target;
		this.fraction = fraction;
	}
	
	@Override
	public final void run() {
		switch(this.kind) {
			case 0: {
				final ProgressBar bar = (ProgressBar)this.target;
				// The bar is shown even if it was hidden before.
				bar.setVisibility(View.VISIBLE);
				// The fraction becomes a rounded percentage, so 0.456 sets progress 46.
				bar.setProgress(Math.round(100.0F * this.fraction));
				return;
			}
			default: {
				View face = ((ExcitedPearlOverlay)this.target).imageView;
				float fraction = this.fraction;
				// Here the fraction is a scale factor, where 1 keeps the natural size.
				face.setScaleX(fraction);
				face.setScaleY(fraction);
			}
		}
	}
}
