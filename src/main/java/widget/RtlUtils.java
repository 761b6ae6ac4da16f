package widget;

import android.view.View;

/** Whether a view is laid out right to left. */
public final class RtlUtils {
    public static boolean isRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
