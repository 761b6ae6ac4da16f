package app.sprite;

import android.graphics.Bitmap;

import app.ticker.FrameTicker;

/**
 * Stores the delivered bitmap as the plain bitmap of the frame ticker and
 * updates it.
 */
public final class SpriteMaskDeliveryCallback implements BitmapListener {
	public final FrameTicker target;
	public final LogoCallback callback;
	public final int kind;

	@Override
	public final void onBitmapReady(Bitmap bitmap) {
		// Both branches store the plain bitmap and update with masked set to false, so kind does
		// not change the outcome.
		switch (kind) {
		case 0:
			target.bitmap = (bitmap);
			target.update(callback, false);
			break;
		default:
			target.bitmap = (bitmap);
			target.update(callback, false);
			break;
		}
	}

	public SpriteMaskDeliveryCallback(FrameTicker target, LogoCallback callback, int kind) {
		this.kind = kind;
		this.target = target;
		this.callback = callback;
	}
}
