/*
 * Removes a batch of keys from the file cache's table on a background task, then logs the keys
 * that were removed.
 */
package app.tree.loading;

import java.util.ArrayList;
import java.util.List;

import app.background.SelectableTask;
import app.cache.sync.CacheSaveTask;
import app.database.PearlUtils;
import app.filecache.FileCacheManager;
import app.cache3.FileCacheTable;
import pelnodor.EditionBackgroundTask;

/**
 * Kind 7: once the least recently used files of a full cache are deleted, their rows leave the
 * file cache's table.
 */
public final class NodeLoadTask extends SelectableTask {
	public final EditionBackgroundTask owner;
	public final int kind;

	public NodeLoadTask(EditionBackgroundTask owner, int kind) {
		super("SQLiteFileCache", 1);
		this.owner = owner;
		this.kind = kind;
	}

	@Override
	public Object doInBackground(Object... params) {
		List keys = ((List[]) params)[0];
		// The owner's target must be a CacheSaveTask, or this cast throws.
		FileCacheManager fileCache = ((CacheSaveTask) owner.target).fileCache;
		FileCacheTable table = fileCache.openCache().getDatabase();
		try {
			table.removeIds(new ArrayList(keys));
		} finally {
			// Runs even when removeIds throws, so the table is closed either way.
			table.close2();
		}
		// The keys become the result, so onPostExecute can log them.
		return keys;
	}

	@Override
	public void onPostExecute(Object result) {
		PearlUtils.toLogString("removed from file cache", result);
	}
}
