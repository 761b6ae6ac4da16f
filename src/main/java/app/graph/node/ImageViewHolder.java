package app.graph.node;

import android.widget.ImageView;

import java.net.URL;

import app.core.SessionManager;
import download.Fetcher;
import download.ResultCallback;
import image.loader.ImageCallback;

/**
 * Fetches images for one view: the bytes are decoded at the view's size (ImageCallback) before the
 * callback gets the bitmap. The view is set after construction.
 */
public class ImageViewHolder implements Fetcher {
	public final int kind;
	public ImageView imageView;

	public ImageViewHolder(int kind) {
		this.kind = kind;
	}

	@Override
	public void fetch(URL url, ResultCallback callback) {
		SessionManager.instance.requestQueue.load(url, new ImageCallback(kind, this, callback));
	}
}
