// Stand-in for Material's com.google.android.material.behavior.SwipeDismissBehavior (obfuscated
// members: c the swipe direction, r(view) whether a view may be swiped away).
package com.google.android.material.behavior;

import android.view.View;

public class SwipeDismissBehavior {
	/** Swipe direction: 0 start to end, 1 end to start, 2 either. */
	public int c = 2;

	/** canSwipeDismissView */
	public boolean r(View view) {
		return true;
	}
}
