package tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

/** Colors read from the current theme's attributes, and the state sets that tint lists use. */
public final class ThemeColors {
    public static final int[] DISABLED_STATE = {-16842910};
    public static final int[] FOCUSED_STATE = {16842908};
    public static final int[] PRESSED_STATE = {16842919};
    public static final int[] CHECKED_STATE = {16842912};
    public static final int[] EMPTY_STATE = new int[0];

    /** The color list that the theme gives attr, or null when it gives none. */
    public static ColorStateList getColorList(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColorStateList(0);
        } finally {
            array.recycle();
        }
    }

    /** The color that the theme gives attr, 0 when it gives none. */
    public static int getColor(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }

    /** attr's color at the theme's disabledAlpha. */
    public static int getDisabledColor(Context context, int attr) {
        ColorStateList list = getColorList(context, attr);
        if (list != null && list.isStateful()) {
            return list.getColorForState(DISABLED_STATE, list.getDefaultColor());
        }
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, value, true);
        int color = getColor(context, attr);
        int alpha = Math.round(Color.alpha(color) * value.getFloat());
        return (color & 0xFFFFFF) | (alpha << 24);
    }
}
