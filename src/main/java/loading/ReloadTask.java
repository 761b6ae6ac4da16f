package loading;

import java.net.URL;

import app.background.SelectableTask;
import app.database.LogUtils;
import app.dispatch3.MultiTypeWorker;
import app.download.ResourceDownloadManager;
import app.filecache.FileCacheManager;
import app.files.FileCacheTask;
import app.metrics.proto.TransportTask;
import app.navigation2.RecyclerChildHelper;
import download.DownloadRequest;
import download.ResourceDownloader;
import lookup.CacheLookup;
import web.UrlParser;

/**
 * Loads again a resource whose file-cache entry outlived its file (kind 6, for the FileCacheTask
 * that read the entry): the stale entry is dropped off the main thread, then the resource is
 * downloaded for the same request.
 */
public final class ReloadTask extends SelectableTask {
	public final int kind;
	public final FileCacheTask source;

	public ReloadTask(FileCacheTask source, int kind) {
		super("SQLiteFileCache", 1);
		this.kind = kind;
		this.source = source;
	}

	@Override
	public Object doInBackground(Object... params) {
		CacheLookup lookup = (CacheLookup) source.primary;
		URL url = (URL) lookup.request.second;
		String key = FileCacheManager.encodeUrl(UrlParser.normalize(url));
		if (key != null) {
			LogUtils.toLogString("dropping stale cache entry", url);
			lookup.fileCacheManager.openCache().delete2(key);
		}
		return null;
	}

	@Override
	public void onPostExecute(Object result) {
		RecyclerChildHelper request = ((CacheLookup) source.primary).request;
		URL url = (URL) request.second;
		TransportTask transportTask = (TransportTask) request.first;
		String format = (String) request.third;
		MultiTypeWorker worker = new MultiTypeWorker(3, transportTask, url, format, false);
		new ResourceDownloader((ResourceDownloadManager) transportTask.httpClient, new DownloadRequest(transportTask, url), worker).execute(new URL[]{url});
	}
}
