package u6;

import android.util.LruCache;

/**
 * A cache that keeps the maxSize most recently used entries.
 */
public final class d_2 extends LruCache<Object, Object> {

	public d_2(int maxSize) {
		super(maxSize);
	}
}
