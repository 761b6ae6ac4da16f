package app.geometry;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * A 2D vector or size; usable wherever a point is.
 */
public class Vector2 extends Point2 {
    public Vector2() {
    }

    public Vector2(float x, float y) {
        super(x, y);
    }

    /** The size of the screen in pixels. */
    public static Vector2 screenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Vector2(metrics.widthPixels, metrics.heightPixels);
    }
}
