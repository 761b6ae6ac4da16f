package app.graph.node;

import android.graphics.Bitmap;

/** A bitmap with the id it is known by (an asset name, a label), or null for an unnamed one. */
public class PlaceholderBitmap {
	public final Bitmap bitmap;
	public final String id;

	public PlaceholderBitmap(Bitmap bitmap, String id) {
		this.bitmap = bitmap;
		this.id = id;
	}
}
