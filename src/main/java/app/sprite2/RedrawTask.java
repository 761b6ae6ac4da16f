package app.sprite2;

import android.graphics.Bitmap;

import app.sprite.BitmapListener;

/**
 * One queued redraw of a page node: the node's sprite provider renders its bitmap again, the
 * bitmap becomes a new texture of the texture manager, and the node shows it from its next frame.
 */
public final class RedrawTask implements Runnable, BitmapListener {
    public final RedrawState state;

    public RedrawTask(RedrawState state) {
        this.state = state;
    }

    @Override
    public void run() {
        state.view.renderThread.requestImage(this, true);
    }

    /** A null bitmap keeps the shown texture. Either way the node's lock is given back. */
    @Override
    public void onBitmapReady(Bitmap bitmap) {
        if (bitmap != null) {
            // No key: the texture manager makes a fresh texture instead of reusing the old one.
            state.view.setTexture(new BitmapSprite(bitmap, null, false));
        }
        state.lock = false;
    }
}
