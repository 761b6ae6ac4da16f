/*
 * Runs one of three background jobs, chosen by kind. Kind 0 looks up a page's upload data; on
 * success it loads the logo file through ImageLoadTask. Without data it falls back to the default
 * pearl asset through the provider's deliverMaskedBitmap. Other kinds save a downloaded byte array
 * or file into the file cache under its encoded URL. A saved entry is passed to a FileCacheTask,
 * and a missing entry reports failure to the callback type that matches the kind.
 */
package app.sprite;

import app.cache3.FileCacheEntry;

import android.graphics.Bitmap;

import app.assertions.Assertions;
import app.runnable.ActionRunnable;
import app.background.SelectableTask;
import app.core.SessionManager;
import app.filecache.FileCacheManager;
import app.files.FileCacheTask;
import app.graph.node.PlaceholderBitmap;
import app.metrics.proto.FileCacheRepository;
import app.tree.PageModel;
import app.data.UrlUploadItem;
import app.database.PearlUtils;
import app.version.Dispatcher;

import java.io.File;
import java.io.Serializable;
import java.net.URL;

import signup.ImageLoadTask;

/**
 * Background task that either looks up the upload data of a page node (kind
 * 0) or stores a downloaded file in the file cache (other kinds).
 */
public final class LogoFileTask extends SelectableTask {
	/**
	 * kind 0 looks up upload data. kind 1 needs byte[] input and an app.version.Dispatcher
	 * callback. Other kinds need File input and an app.dispatch2.Dispatcher callback.
	 */
	public final int kind;
	/**
	 * host is the NodeSpriteProvider for kind 0 and the FileCacheManager otherwise. input is the
	 * PageModel, byte array or File, and data is the Bitmap or the source URL.
	 */
	public final Object host;
	public final Object input;
	public final Object data;
	public final Object callback;
	/** The same values under the names the file cache's follow-up task reads (kinds 1 and up). */
	public final Object cacheManager;
	public final Object secondary;
	public final Object payload;
	public final Object extra;

	@Override
	public final Object doInBackground(Object[] a) {
		switch (kind) {
		case 0:
			Dispatcher task = new Dispatcher(SessionManager.instance.application, 1);
			// pearlId.value is narrowed to int. NodeSpriteProvider starts this kind only when
			// pearlId is set.
			return task.getUrlUploadData((int) ((PageModel) input).pearlId.value);
		case 1:
			// Only the first URL passed to execute is used as the cache key. data supplies the URL
			// that is checked for the download type.
			URL[] urls = (URL[]) a;
			FileCacheManager cacheManager = (FileCacheManager) host;
			String urlKey = FileCacheManager.encodeUrl(urls[0]);
			FileCacheEntry file = null;
			// A URL that encodes to null skips the save and returns null, which onPostExecute
			// treats as failure.
			if (urlKey != null) {
				FileCacheRepository cache = cacheManager.openCache();
				int len = ((byte[]) input).length;
				// A URL containing file/download/ is stored as type 2 and every other URL as type
				// 1; the length is the byte array's size.
				file = cache.saveFile(urlKey, len, cacheManager.first,
						((URL) data).toString().contains("file/download/") ? 2 : 1);
			}
			return file;
		default:
			URL[] urlnew = (URL[]) a;
			FileCacheManager cacheManagernew = (FileCacheManager) host;
			String key = FileCacheManager.encodeUrl(urlnew[0]);
			FileCacheEntry cached = null;
			if (key != null) {
				FileCacheRepository cache1 = cacheManagernew.openCache();
				int len = (int) ((File) input).length();
				// The length is cast to int before the check, so a file of length 0 fails the
				// assertion.
				Assertions.check("invalid file length " + len, len > 0);
				cached = cache1.saveFile(key, len, cacheManagernew.first,
						((URL) data).toString().contains("file/download/") ? 2 : 1);
			}
			return cached;
		}
	}

	@Override
	public final void onPostExecute(Object file) {
		switch (kind) {
		case 0:
			UrlUploadItem result = (UrlUploadItem) file;
			NodeSpriteProvider provider = (NodeSpriteProvider) host;
			if (result != null) {
				// The logo path is fileId plus ".jpg" in the images folder, with ".x4" appended by
				// getLogoFilePath. The ActionRunnable with code 3 receives the loaded image.
				String path = NodeSpriteProvider.getLogoFilePath(result.resource.fileId + ".jpg");
				ActionRunnable callback = new ActionRunnable(this, 3);
				PearlUtils.toLogString("loadLogoFromFile", path);
				new ImageLoadTask(path, callback).execute(new String[] { path });
			} else {
				PlaceholderBitmap bmp = SpriteUtils.loadAsset("PearlAssets/pearl_default152.png");
				// Without upload data, the original bitmap is sent masked with the default pearl
				// overlay.
				provider.deliverMaskedBitmap(bmp, (Bitmap) data, true, (LogoCallback) callback);
			}
			break;
		case 1:
			FileCacheEntry file2 = (FileCacheEntry) file;
			// Kind 1 continues with FileCacheTask code 2 and the app.version callback. Other kinds
			// use code 3 and the app.dispatch2 callback.
			if (file2 != null)
				new FileCacheTask(2, this, file2).execute(new String[] { file2.path });
			else {
				((Dispatcher) callback).onFailed();
			}
			break;
		default:
			FileCacheEntry file1 = (FileCacheEntry) file;
			if (file1 != null) {
				new FileCacheTask(3, this, file1).execute(new String[] { file1.path });
			} else {
				((app.dispatch2.Dispatcher) callback).onFailed();
			}
			break;
		}
	}

	public LogoFileTask(NodeSpriteProvider host, PageModel _node, Bitmap bitmap, LogoCallback callback) {
		// Both constructors fill the mirror fields with the same references.
		super("DocumentSpriteProvider", 0);
		this.kind = 0;
		this.host = host;
		this.input = _node;
		this.data = bitmap;
		this.callback = callback;
		this.cacheManager = this.host;
		this.secondary = this.input;
		this.payload = this.data;
		this.extra = this.callback;
	}

	/**
	 * kind must match the input type: 1 expects a byte array, and any other nonzero kind expects a
	 * File.
	 */
	public LogoFileTask(FileCacheManager host, Serializable path, URL url, Object callback, int kind) {
		super("SQLiteFileCache", 0);
		this.kind = kind;
		this.host = host;
		this.input = path;
		this.data = url;
		this.callback = callback;
		this.cacheManager = this.host;
		this.secondary = this.input;
		this.payload = this.data;
		this.extra = this.callback;
	}
}
