package app.graph.node;

import android.graphics.Bitmap;

import app.geometry.Point3;

/** Renders itself (a text layout) into a bitmap of the size it gives. */
public interface Renderable {
	Point3 getSize();

	Bitmap render();
}
