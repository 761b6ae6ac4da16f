// Stand-in for Material's R.styleable.MaterialCalendar (the build moved it into the app's
// packages): the attributes of a calendar style, in index order (full screen; the invalid,
// selected, plain and today day styles; nested scrolling; the range fill colour; the selected,
// plain and today year styles).
package app.attrs;

import com.lansano.pearldroid.R;

public final class Styleables {
	public static final int[] calendarAttrs = {android.R.attr.windowFullscreen, R.attr.dayInvalidStyle,
		R.attr.daySelectedStyle, R.attr.dayStyle, R.attr.dayTodayStyle, R.attr.nestedScrollable,
		R.attr.rangeFillColor, R.attr.yearSelectedStyle, R.attr.yearStyle, R.attr.yearTodayStyle};
}
