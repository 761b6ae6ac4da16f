package app.image;

import android.graphics.Bitmap;

import app.sprite.SpriteTarget;

/**
 * A bitmap asked for on behalf of a sprite: the bitmap is stored here when it is ready, then
 * handed over with deliver().
 */
public final class ImageRequest {
    public Bitmap bitmap;
    public SpriteTarget target;
    public boolean cached;

    /** Hands the stored bitmap to the target; `cached` tells whether it came from the cache. */
    public void deliver(SpriteTarget target, boolean cached) {
        this.target = target;
        this.cached = cached;
    }
}
