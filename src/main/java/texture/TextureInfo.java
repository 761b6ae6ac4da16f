package texture;

import android.graphics.Bitmap;

import app.geometry.Point2;

/**
 * A GL texture: the bitmap still waiting to be uploaded (data, null once uploaded), the GL name
 * it got (id, 0 until uploaded) and its size in pixels.
 */
public final class TextureInfo {
    public volatile Bitmap data;
    public volatile int id;
    public final Point2 size = new Point2();
    /** The key the texture manager knows it by. */
    public String key;
}
