package app.sprite;

import android.graphics.Bitmap;

/**
 * Implementations here store the bitmap on a frame ticker, then dispatch or update it.
 */
public interface BitmapListener {
	/**
	 * Loading bitmap is asynchronous operation, method will be notified once
	 * bitmap is ready.
	 * 
	 * @param bitmap
	 *            the bitmap result
	 */
	void onBitmapReady(Bitmap bitmap);

	/** The bitmap could not be loaded: the listener gets no bitmap (null). */
	default void onFailed() {
		onBitmapReady(null);
	}
}
