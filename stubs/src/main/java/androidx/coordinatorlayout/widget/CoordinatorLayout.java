// Stand-in for androidx.coordinatorlayout.widget.CoordinatorLayout, on the framework's
// FrameLayout (obfuscated members: s_3 the app's hierarchy change listener, o(type) a children
// changed pass).
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.coordinator.CoordinatorLayoutParams;

import java.lang.reflect.Constructor;
import java.util.Map;

public class CoordinatorLayout extends FrameLayout {
	/** The package that behavior class names without one are looked up in. */
	public static final String v;
	/** The parameters of a behavior's constructor. */
	public static final Class<?>[] w = {Context.class, AttributeSet.class};
	/** Behavior constructors by class name, per thread. */
	public static final ThreadLocal<Map<String, Constructor<?>>> x = new ThreadLocal<>();

	static {
		Package p = CoordinatorLayout.class.getPackage();
		v = p != null ? p.getName() : null;
	}

	/** A child's behavior, built by name from its layout_behavior attribute. */
	public static abstract class Behavior {
		public Behavior() {
		}

		public Behavior(Context context, AttributeSet attrs) {
		}

		/** Called once the behavior is set on the child's layout params; subclasses override it. */
		public void onAttachedToLayoutParams(CoordinatorLayoutParams params) {
		}
	}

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
