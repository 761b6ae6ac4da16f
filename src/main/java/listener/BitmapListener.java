package listener;

import android.graphics.Bitmap;

/**
 * Told the outcome of a bitmap load: the bitmap, or that it failed.
 */
public interface BitmapListener {
    void onBitmap(Bitmap bitmap);

    void onFailure();
}
