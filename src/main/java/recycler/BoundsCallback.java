package recycler;

import android.view.View;

/** The vertical bounds of a layout's children and of its parent, for checking which rows are in view. */
public interface BoundsCallback {
    View getChildAt(int index);

    /** The parent's start: its top padding. */
    int getChildCount();

    /** The parent's end: its height less its bottom padding. */
    int getAvailableCount();

    int getTopOffset(View child);

    int getBottomOffset(View child);
}
