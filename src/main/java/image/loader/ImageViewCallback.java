/*
 * Puts a loaded bitmap into a weakly held ImageView, with rounded corners if round is set, and
 * tells an optional listener. The bitmap is applied only while the view still shows a
 * UrlPlaceholderDrawable carrying this very URL object. A view that has since been given another
 * URL is left unchanged. onStart logs an error and reports failure to the listener.
 */
package image.loader;

import download.ResultCallback;

import app.core.SessionManager;

import app.database.LogUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.net.URL;

public final class ImageViewCallback implements ResultCallback {

	/**
	 * A weak reference does not keep the view reachable. Once the view is collected, get() returns
	 * null and the result is dropped.
	 */
	public final WeakReference viewRef;
	public final URL url;
	public final boolean round;
	public final ImageLoadListener listener;

	public ImageViewCallback(WeakReference weakReference, URL url, boolean round, ImageLoadListener listener) {
		this.viewRef = weakReference;
		this.url = url;
		this.round = round;
		this.listener = listener;
	}

	@Override
	public final void onStart() {
		LogUtils.logTagged(this.url,"Error loading image");
		if (this.listener != null) {
			this.listener.onFailed();
		}
	}

	@Override
	public final void onResult(Object o) {
		Bitmap bitmap = (Bitmap)o;
		ImageView imageView = (ImageView)this.viewRef.get();
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			UrlPlaceholderDrawable p = drawable instanceof UrlPlaceholderDrawable ? (UrlPlaceholderDrawable)drawable : null;
			// URLs are compared with ==, so a distinct URL instance with the same address does not
			// match.
			if (p != null && p.url == this.url){

				if (this.round) {
					// copy of the bitmap with rounded corners
					Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(output);

					final float roundPx = 4;

					final Paint paint = new Paint();
					final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
					final RectF rectF = new RectF(rect);

					paint.setAntiAlias(true);
					canvas.drawARGB(0, 0, 0, 0);
					final int color = 0xFF424242;
					paint.setColor(color);
					canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

					// SRC_IN keeps bitmap pixels only where the rounded rectangle was drawn, which
					// clips the corners at a 4-pixel radius. Only the opaque alpha of the paint
					// colour affects the result.
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					canvas.drawBitmap(bitmap, rect, rect, paint);

					BitmapDrawable b = new BitmapDrawable(SessionManager.instance.application.getResources(), output);
					imageView.setImageDrawable(b);
				}
				else {
					imageView.setImageBitmap(bitmap);
				}

				// The listener gets the original bitmap, not the rounded copy.
				if (this.listener != null) {
					this.listener.onSuccess(bitmap);
				}
			}
		}
	}

}
