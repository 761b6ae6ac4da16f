// Stand-in for Material's com.google.android.material.shape.ShapeAppearanceModel: a shape built
// from a shape appearance style and its overlay. The styles are kept by id; every corner has the
// default size (the styles' corner attributes are not read).
package shape;

import android.content.Context;

public final class ShapeModel {
	public final int styleRes;
	public final int overlayRes;
	public final CornerSize corner;

	ShapeModel(Builder builder) {
		styleRes = builder.styleRes;
		overlayRes = builder.overlayRes;
		corner = builder.corner;
	}

	public static Builder builder(Context context, int styleRes, int overlayRes, CornerSize defaultCorner) {
		Builder builder = new Builder();
		builder.styleRes = styleRes;
		builder.overlayRes = overlayRes;
		builder.corner = defaultCorner;
		return builder;
	}

	public static final class Builder {
		int styleRes;
		int overlayRes;
		CornerSize corner;

		public ShapeModel build() {
			return new ShapeModel(this);
		}
	}
}
