/*
 * Bitmap paired with the wall-clock time, in milliseconds, when it was wrapped.
 */
package app.sprite;

import android.graphics.Bitmap;

public final class CachedBitmap {
	public final Bitmap bitmap;
	public final long timestamp;

	public CachedBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		timestamp = System.currentTimeMillis();
	}
}
