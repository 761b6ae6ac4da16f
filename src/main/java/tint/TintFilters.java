/*
 * Makes the Porter-Duff color filters that tint drawables from a color and a blend mode.
 */
package tint;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/** The color filters that tint drawables. */
public final class TintFilters {
    /**
     * Mirrors TintManager's SRC_IN default so both classes agree.
     */
    public static final PorterDuff.Mode DEFAULT_MODE = TintManager.DEFAULT_MODE;

    public static PorterDuffColorFilter createFilter(int color, PorterDuff.Mode mode) {
        return new PorterDuffColorFilter(color, mode);
    }
}
