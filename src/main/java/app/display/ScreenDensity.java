package app.display;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen's density bucket, which picks the asset variants: 1 up to mdpi, 2 up to hdpi,
 * 3 above.
 */
public final class ScreenDensity {
    public static final int bucket = bucketOf(Resources.getSystem().getDisplayMetrics().densityDpi);

    private ScreenDensity() {
    }

    static int bucketOf(int dpi) {
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return 1;
        }
        return dpi <= DisplayMetrics.DENSITY_HIGH ? 2 : 3;
    }
}
