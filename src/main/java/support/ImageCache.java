package support;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Keeps the most recently used contact photos, up to a total size in bytes. */
public final class ImageCache extends LruCache<Object, Bitmap> {
    public ImageCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(Object key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
