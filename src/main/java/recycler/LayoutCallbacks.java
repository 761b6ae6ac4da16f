package recycler;

import android.view.View;

/** The horizontal bounds of a layout's children and of its parent, for checking which rows are in view. */
public interface LayoutCallbacks {
    View getChildAt(int index);

    int getParentStart();

    int getParentEnd();

    int getChildStart(View child);

    int getChildEnd(View child);
}
