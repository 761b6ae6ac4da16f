// Stand-in for ExoPlayer's com.google.android.exoplayer2.ui.PlayerView (obfuscated members: c the
// aspect-ratio content frame, d the shutter over the video until its first frame, e the video
// surface view, s its rotation, a(view, degrees) rotates a
// TextureView). It holds the player it is given; it has no playback controls.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

public class PlayerView extends FrameLayout {
	public final AspectRatioFrameLayout c;
	public final View d;
	public final View e;
	public int s;
	private Object player;
	private int controllerShowTimeoutMs;
	private boolean controllerHideOnTouch = true;

	public PlayerView(Context context) {
		this(context, null);
	}

	public PlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		c = new AspectRatioFrameLayout(context);
		addView(c, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		e = new TextureView(context);
		c.addView(e, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		d = new View(context);
		d.setBackgroundColor(Color.BLACK);
		c.addView(d, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** applyTextureViewRotation */
	public static void a(TextureView textureView, int degrees) {
		Matrix matrix = new Matrix();
		float width = textureView.getWidth();
		float height = textureView.getHeight();
		if (width != 0 && height != 0 && degrees != 0) {
			float pivotX = width / 2;
			float pivotY = height / 2;
			matrix.postRotate(degrees, pivotX, pivotY);
			RectF original = new RectF(0, 0, width, height);
			RectF rotated = new RectF();
			matrix.mapRect(rotated, original);
			matrix.postScale(width / rotated.width(), height / rotated.height(), pivotX, pivotY);
		}
		textureView.setTransform(matrix);
	}

	public void setPlayer(Object player) {
		this.player = player;
	}

	public void setControllerShowTimeoutMs(int timeoutMs) {
		controllerShowTimeoutMs = timeoutMs;
	}

	public void setControllerHideOnTouch(boolean hideOnTouch) {
		controllerHideOnTouch = hideOnTouch;
	}
}
