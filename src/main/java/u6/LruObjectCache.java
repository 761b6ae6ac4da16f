package u6;

import android.util.LruCache;

/**
 * A cache that keeps the maxSize most recently used entries.
 */
public final class LruObjectCache extends LruCache<Object, Object> {

	public LruObjectCache(int maxSize) {
		super(maxSize);
	}
}
