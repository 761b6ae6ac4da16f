package app.sprite;

import android.graphics.Bitmap;

import app.ticker.FrameTicker;

/**
 * Stores the delivered bitmap as the masked bitmap of the frame ticker and
 * updates it.
 */
public final class SpriteDeliveryCallback implements BitmapListener {
	public final FrameTicker target;
	public final LogoCallback callback;
	public final int kind;

	@Override
	public final void onBitmapReady(Bitmap bitmap) {
		// Both branches store the masked bitmap and update with masked set to true, so kind does
		// not change the outcome.
		switch (kind) {
		case 0:
			target.maskedBitmap = bitmap;
			target.update(this.callback, true);
			break;
		default:
			target.maskedBitmap = bitmap;
			target.update(this.callback, true);
			break;
		}
	}

	public SpriteDeliveryCallback(FrameTicker target, LogoCallback callback, int kind) {
		this.kind = kind;
		this.target = target;
		this.callback = callback;
	}
}
