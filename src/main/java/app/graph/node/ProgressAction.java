package app.graph.node;

import android.graphics.Bitmap;

import app.geometry.Size;

/**
 * Draws a progress timer's bitmap again when its texture is lost: kind 0 the background mask, any
 * other kind the fill.
 */
public final class ProgressAction implements NodeBitmapSource {
	public final ProgressTimer timer;
	public final int kind;

	public ProgressAction(ProgressTimer timer, int kind) {
		this.timer = timer;
		this.kind = kind;
	}

	@Override
	public Size getDimensions() {
		return new Size(timer.width, timer.height);
	}

	@Override
	public Bitmap buildBitmap() {
		return kind == 0 ? timer.createMaskBitmap() : timer.createFillBitmap();
	}
}
