// Stand-in for Material's com.google.android.material.shape.AbsoluteCornerSize: a corner radius in
// pixels.
package shape;

public final class CornerSize {
	public final float size;

	public CornerSize(float size) {
		this.size = size;
	}
}
