// Stand-in for androidx.core.widget.NestedScrollView, on the framework's ScrollView (obfuscated
// member: t(dx, dy, smooth) scrolls by an offset).
package androidx.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NestedScrollView extends ScrollView {
	public NestedScrollView(Context context) {
		super(context);
	}

	public NestedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** How far the content can scroll: its height beyond the viewport, or 0. */
	public int getScrollRange() {
		if (getChildCount() == 0) {
			return 0;
		}
		return Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop()));
	}

	/** smoothScrollBy, or an immediate scroll. */
	public void t(int dx, int dy, boolean smooth) {
		if (smooth) {
			smoothScrollBy(dx, dy);
		} else {
			scrollBy(dx, dy);
		}
	}
}
