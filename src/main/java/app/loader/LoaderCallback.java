package app.loader;

import app.sprite.BitmapListener;

/**
 * Waits for a page's content bitmap: onBitmapReady with the bitmap, or onFailed.
 */
public interface LoaderCallback extends BitmapListener {
    void onFailed();
}
