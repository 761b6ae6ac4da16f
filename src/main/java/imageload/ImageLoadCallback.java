package imageload;

import android.graphics.Bitmap;

/**
 * Told when an image load ends: with the bitmap, or without one.
 */
public interface ImageLoadCallback {
    void onBitmapLoaded(Bitmap bitmap);

    void onLoadFailed();
}
