package app.callbacks;

import android.graphics.Bitmap;

import app.bitmap.BitmapTask;
import app.navigation2.RecyclerChildHelper;
import app.sprite.BitmapListener;

import download.ResultCallback;

/**
 * Kind 2: the image fetched for a page's scrap goes to the listener of the helper that asked for
 * it (its first), held here as the delegate's listener; a failed fetch tells it so.
 */
public final class ChainedCallback implements ResultCallback {
    public final int kind;
    public final Object delegate;

    public ChainedCallback(RecyclerChildHelper owner, int kind) {
        this.kind = kind;
        this.delegate = new BitmapTask((BitmapListener) owner.first);
    }

    @Override
    public void onResult(Object result) {
        BitmapListener listener = ((BitmapTask) delegate).listener;
        if (result instanceof Bitmap) {
            listener.onBitmapReady((Bitmap) result);
        } else {
            listener.onFailed();
        }
    }

    /** The queue reports a failed load through onStart. */
    @Override
    public void onStart() {
        ((BitmapTask) delegate).listener.onFailed();
    }
}
