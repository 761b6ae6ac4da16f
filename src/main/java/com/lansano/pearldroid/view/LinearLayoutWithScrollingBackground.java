/*
 * Draws a horizontal slice of a bitmap after the layout's own onDraw, and the slice moves with a
 * scroll value. setScrollingBackground stores the bitmap and uses its full height as the source
 * bottom. setScroll picks the slice's left and right edges and sizes the destination to the view.
 * setScroll requires that a bitmap has been set first.
 */
package com.lansano.pearldroid.view;

import app.assertions.Assertions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.database.PearlUtils;

import com.google.android.gms.internal.play_billing.c0_2;

public final class LinearLayoutWithScrollingBackground extends LinearLayout {
	public final Rect srcRect = new Rect();
	/**
	 * Both rectangles start at zero. dstRect keeps zero size until setScroll runs, so nothing
	 * visible is drawn before then.
	 */
	public final Rect dstRect = new Rect();
	public Bitmap bitmap;

	public LinearLayoutWithScrollingBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.bitmap != null) {
			canvas.drawBitmap(this.bitmap, this.srcRect, this.dstRect, null);
		}

	}

	public void setScrollingBackground(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			this.bitmap = ((BitmapDrawable) drawable).getBitmap();
			this.srcRect.bottom = this.bitmap.getHeight();
			PearlUtils.toLogString(new Object[]{"background size", bitmap.getWidth(), bitmap.getHeight()});
		} else {
			PearlUtils.logSerializable("unable to get bitmap from drawable");
		}
	}

	public void setScroll(float scroll) {
		Assertions.checkNotNull(this.bitmap);
		int viewWidth = this.getWidth();
		int viewHeight = this.getHeight();
		PearlUtils.toLogString(new Object[]{"view size", viewWidth, viewHeight});
		// The bitmap is scaled to fill the view's height, so the slice width in bitmap pixels is
		// viewWidth divided by the scale. For example, a 480x800 view over a bitmap 400 pixels
		// tall gives scale 2 and a 240-pixel slice, 120 pixels either side of center.
		float scaleFactor = (float) viewHeight / (float) this.bitmap.getHeight();
		float projectedWidth = (float) viewWidth / scaleFactor;
		PearlUtils.toLogString(new Object[]{"projectedWidth", projectedWidth});
		float projectedHalfWidth = projectedWidth / 2.0F;
		float center = c0_2.interpolate(this.bitmap.getWidth(), projectedHalfWidth, scroll, (1.0F - scroll) * projectedHalfWidth);
		// The int casts truncate toward zero, so the slice can come out a pixel narrower than
		// projectedWidth.
		this.srcRect.left = (int) (center - projectedHalfWidth);
		this.srcRect.right = (int) (center + projectedHalfWidth);
		this.dstRect.right = viewWidth;
		this.dstRect.bottom = viewHeight;
		this.invalidate();
	}
}
