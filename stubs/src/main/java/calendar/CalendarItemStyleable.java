// Stand-in for Material's R.styleable.MaterialCalendarItem: the attributes of a calendar item
// style, in index order (insets left, right, top, bottom; fill colour, shape appearance and its
// overlay, stroke colour, stroke width, text colour).
package calendar;

import com.lansano.pearldroid.R;

public final class CalendarItemStyleable {
	public static final int[] calendarItem = {android.R.attr.insetLeft, android.R.attr.insetRight, android.R.attr.insetTop,
		android.R.attr.insetBottom, R.attr.itemFillColor,
		R.attr.itemShapeAppearance, R.attr.itemShapeAppearanceOverlay, R.attr.itemStrokeColor,
		R.attr.itemStrokeWidth, R.attr.itemTextColor};
}
