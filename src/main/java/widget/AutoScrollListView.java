package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list that scrolls itself while a drag holds near its top or bottom edge (see AutoScrollListener). */
public class AutoScrollListView extends ListView {
    public AutoScrollListView(Context context) {
        super(context);
    }

    public AutoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
