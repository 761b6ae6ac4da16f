/*
 * LruCache of thumbnails keyed by NodeId, with capacity counted in kilobytes.
 */
package app.sprite;

import app.tree.NodeId;
import app.database.PearlUtils;

import android.util.LruCache;

/**
 * LRU cache of node thumbnails, sized in kilobytes.
 */
public final class BitmapCache extends LruCache<NodeId, CachedBitmap> {

	public BitmapCache(int i) {
		super(i);
	}

	@Override
	public final void entryRemoved(boolean evicted, NodeId key,
			CachedBitmap oldValue, CachedBitmap newValue) {
		// Logs only capacity evictions, not explicit removals or replacements.
		if (evicted) {
			PearlUtils.toLogString("Evicted thumbnail from cache: " + key);
		}
	}

	@Override
	public final int sizeOf(NodeId key, CachedBitmap value) {
		// Rounds down: a 100x100 ARGB_8888 bitmap (40000 bytes) counts as 39.
		return value.bitmap.getByteCount() / 1024;
	}
}
