package app.image;

import android.graphics.Bitmap;

/**
 * Draws a bitmap on demand.
 */
public interface BitmapProvider {
    Bitmap renderBitmap();
}
