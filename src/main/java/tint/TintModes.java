/*
 * Maps an integer tint-mode attribute value to a PorterDuff mode, falling back to the caller's
 * default for any value not listed.
 */
package tint;

import android.graphics.PorterDuff;

/** Reads the tint mode attribute's values. */
public final class TintModes {
    public static PorterDuff.Mode parse(int value, PorterDuff.Mode defaultMode) {
        switch (value) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            // For example, 7 or a negative value returns defaultMode unchanged, which is null if
            // the caller passed null.
            default:
                return defaultMode;
        }
    }
}
