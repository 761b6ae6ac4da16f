package app.sprite;

import android.graphics.Bitmap;

import app.promo.Dispatcher;

/**
 * Receives the finished logo together with the dispatcher that requested it.
 */
public interface LogoCallback {
	/**
	 * Loading bitmap is asynchronous operation, method will be notified once
	 * bitmap is ready.
	 * 
	 * @param owner
	 *            the source of the bitmap
	 * @param bitmap
	 *            the bitmap result
	 */
	void onLogoReady(Dispatcher owner, Bitmap bitmap);
}
