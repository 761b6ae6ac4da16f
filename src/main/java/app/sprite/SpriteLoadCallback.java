/*
 * BitmapListener that stores a bitmap on a FrameTicker and updates it. Kind 0 sets the plain
 * bitmap and updates with false; every other kind sets maskedBitmap and updates with true.
 */
package app.sprite;

import android.graphics.Bitmap;

import app.dispatch.Callback;
import app.ticker.FrameTicker;

public final class SpriteLoadCallback implements BitmapListener {
	public final FrameTicker target;
	public final Callback callback;
	public final int kind;

	@Override
	public final void onBitmapReady(Bitmap bitmap) {
		switch (kind) {
		case 0:
			target.bitmap = bitmap;
			target.update(callback, false);
			break;
		case 1:
			target.maskedBitmap = (bitmap);
			target.update(callback, true);
			break;
		default:
			target.maskedBitmap = bitmap;
			target.update(callback, true);
			break;
		}
	}

	public SpriteLoadCallback(FrameTicker target, Callback callback, int kind) {
		this.kind = kind;
		this.target = target;
		this.callback = callback;
	}
}
