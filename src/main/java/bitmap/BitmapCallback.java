package bitmap;

import android.graphics.Bitmap;

/**
 * Told the outcome of a bitmap load: the loaded bitmap, or that the load failed.
 */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);

    void onFailure();
}
