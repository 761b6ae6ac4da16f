package styleable;

/**
 * The attributes that text appearances are read with, in the order of their indices. The
 * positions 12 to 14 hold, in the material layout, the app's own fontFamily,
 * fontVariationSettings and textAllCaps; the app declares none, so the framework's stand there.
 */
public final class StyleableAttrs {
    public static final int[] textAppearance = {
            android.R.attr.textSize,
            android.R.attr.typeface,
            android.R.attr.textStyle,
            android.R.attr.textColor,
            android.R.attr.textColorHint,
            android.R.attr.textColorLink,
            android.R.attr.shadowColor,
            android.R.attr.shadowDx,
            android.R.attr.shadowDy,
            android.R.attr.shadowRadius,
            android.R.attr.fontFamily,
            android.R.attr.textFontWeight,
            android.R.attr.fontFamily,
            android.R.attr.fontVariationSettings,
            android.R.attr.textAllCaps
    };

    public static final int[] letterSpacing = {android.R.attr.letterSpacing};
}
