package app.graph.node;

import android.graphics.Bitmap;

import app.geometry.Size;

/** Draws a node's decoration (its medal) into a bitmap of the size it gives. */
public interface NodeRenderer {
	Bitmap constructBitmap();

	Size getSize();
}
