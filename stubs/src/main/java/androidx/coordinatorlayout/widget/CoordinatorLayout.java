// Stand-in for androidx.coordinatorlayout.widget.CoordinatorLayout, on the framework's
// FrameLayout (obfuscated members: s_3 the app's hierarchy change listener, o(type) a children
// changed pass).
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {
	/** The hierarchy change listener set from outside. */
	public OnHierarchyChangeListener s_3;

	public CoordinatorLayout(Context context) {
		super(context);
	}

	public CoordinatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** onChildViewsChanged: the children are laid out again. */
	public void o(int type) {
		requestLayout();
	}
}
