package image;

import java.net.URL;

import app.core.SessionManager;
import download.Fetcher;
import download.ResultCallback;

/**
 * Fetches the images of the team screens (avatars) through the session's request queue, which
 * serves them from the caches or the network.
 */
public final class ImageLoader implements Fetcher {
	@Override
	public void fetch(URL url, ResultCallback callback) {
		SessionManager.instance.requestQueue.fetch(url, callback);
	}
}
