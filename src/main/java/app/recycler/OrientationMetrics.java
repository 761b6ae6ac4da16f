package app.recycler;

import android.view.View;

/** Child positions along a list's scrolling axis, including their decorations. */
public interface OrientationMetrics {
    int getDecoratedStart(View child);

    int getDecoratedEnd(View child);

    int getStartAfterPadding();

    /** The space between the paddings. */
    int getTotalSpace();
}
