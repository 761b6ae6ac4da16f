/*
 * Layout parameters with an added weight and fill-parent flag; both constructors only delegate to
 * the standard ViewGroup.LayoutParams constructors.
 */
package app.layout2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class WeightedLayoutParams extends ViewGroup.LayoutParams {

	public boolean fillParent;
	public float weight;

	public WeightedLayoutParams(int width, int height) {
		super(width, height);
	}

	public WeightedLayoutParams(Context c, AttributeSet attrs) {
		super(c, attrs);
	}
}
