package app.graph.node;

import android.graphics.Bitmap;

import app.geometry.Size;

/** Draws a node's bitmap (a medal, a button) and says its size, to make a sprite of it. */
public interface NodeBitmapSource {
	Size getDimensions();

	Bitmap buildBitmap();
}
