package app.graph.node;

import android.graphics.Bitmap;

import app.geometry.Size;

/** Renders itself (a text layout) into a bitmap of the size it gives. */
public interface Renderable {
	Size getSize();

	Bitmap render();
}
