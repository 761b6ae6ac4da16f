// Stand-in for ViewPagerIndicator's com.viewpagerindicator.CirclePageIndicator.
package com.viewpagerindicator;

public class CirclePageIndicator extends android.view.View {
}
