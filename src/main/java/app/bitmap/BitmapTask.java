package app.bitmap;

import app.sprite.BitmapListener;

/**
 * A page logo load: its listener gets the bitmap, or learns that the load failed.
 */
public class BitmapTask {
    public final BitmapListener listener;

    public BitmapTask(BitmapListener listener) {
        this.listener = listener;
    }
}
