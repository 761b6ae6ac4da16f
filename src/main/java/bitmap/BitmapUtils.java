package bitmap;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for drawing small images in text.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** A copy of the bitmap scaled to a square of the given side, filtered. */
    public static Bitmap resize(Bitmap source, int side) {
        return Bitmap.createScaledBitmap(source, side, side, true);
    }
}
