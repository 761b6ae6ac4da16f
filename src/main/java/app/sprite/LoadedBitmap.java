package app.sprite;

import android.graphics.Bitmap;

import app.promo.Dispatcher;

/** Data class to hold pair of bitmap and request originator. */
public final class LoadedBitmap {
	public final Bitmap bitmap;
	public final Dispatcher source;

	/**
	 * Arguments are source then bitmap, the reverse of the field order.
	 */
	public LoadedBitmap(Dispatcher source, Bitmap bitmap) {
		this.bitmap = bitmap;
		this.source = source;
	}
}
