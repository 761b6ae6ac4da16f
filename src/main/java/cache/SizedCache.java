package cache;

import android.util.LruCache;

/**
 * A memory cache that drops its least recently used entries once the sizes of its values add up
 * to more than its maximum; a subclass says how a value is sized (by default each counts 1).
 */
public class SizedCache extends LruCache<Object, Object> {
    public SizedCache(int maxSize) {
        super(maxSize);
    }

    /** Drops the least recently used entries until the total size is at most maxSize; -1 drops all. */
    public final void setCapacity(int maxSize) {
        trimToSize(maxSize);
    }
}
