/*
 * Looks up a video page's upload data in the background using the page's pearlId narrowed to int.
 * If data is found, onPostExecute loads the fileId.jpg logo from the images folder through
 * ImageLoadTask, with an ActionRunnable of code 2. Without data, it passes the default pearl asset
 * and the original bitmap to the provider's deliverBitmap.
 */
package app.sprite;

import app.runnable.ActionRunnable;

import android.graphics.Bitmap;

import app.background.SelectableTask;
import app.core.SessionManager;
import app.graph.node.PlaceholderBitmap;
import app.tree.PageModel;
import app.data.UrlUploadItem;
import app.database.PearlUtils;
import app.version.Dispatcher;

import signup.ImageLoadTask;

/**
 * Background task that loads the logo of a video page node.
 */
public final class SpriteLoadTask extends SelectableTask {
	public final NodeSpriteProvider provider;
	public final PageModel page;
	public final Bitmap bitmap;
	public final boolean masked;
	public final BitmapListener listener;

	public SpriteLoadTask(NodeSpriteProvider provider, PageModel page, Bitmap bitmap, boolean masked,
			BitmapListener callback) {
		super("DocumentSpriteProvider", 0);
		this.provider = provider;
		this.page = page;
		this.bitmap = bitmap;
		this.masked = masked;
		this.listener = callback;
	}

	/**
	 * Looks up the upload data of the page.
	 */
	@Override
	public final Object doInBackground(Object[] arg0) {
		Dispatcher task = new Dispatcher(SessionManager.instance.application, 1);
		// Requires a non-null pearlId on the page.
		UrlUploadItem data = task.getUrlUploadData((int) page.pearlId.value);
		return data;
	}

	@Override
	public final void onPostExecute(Object result) {
		UrlUploadItem data = (UrlUploadItem) result;
		if (data != null) {
			String path = NodeSpriteProvider.getLogoFilePath(data.resource.fileId + ".jpg");
			ActionRunnable callback = new ActionRunnable(this, 2);
			PearlUtils.toLogString("loadLogoFromFile", path);
			new ImageLoadTask(path, callback).execute(new String[] { path });
			return;
		}
		PlaceholderBitmap bmp = SpriteUtils.loadAsset("PearlAssets/pearl_default152.png");
		// true reaches isMaskRequired as its scaled argument, so only an available NoteHolder
		// owner is masked. masked is passed on as the builder's scaled flag.
		provider.deliverBitmap(bmp, bitmap, true, masked, listener);
	}
}
