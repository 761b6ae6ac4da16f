package lookup;

import app.filecache.FileCacheManager;
import app.navigation2.RecyclerChildHelper;

/**
 * A read of the file cache on behalf of a resource request: the cache it reads and the request
 * (its url, format and loader) that gets the bytes.
 */
public final class CacheLookup {
	public final FileCacheManager fileCacheManager;
	public final RecyclerChildHelper request;

	public CacheLookup(FileCacheManager fileCacheManager, RecyclerChildHelper request) {
		this.fileCacheManager = fileCacheManager;
		this.request = request;
	}
}
