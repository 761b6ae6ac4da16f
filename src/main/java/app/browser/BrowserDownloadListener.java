package app.browser;

import android.app.Activity;
import android.webkit.DownloadListener;

import app.database.PearlUtils;

/**
 * A file that a page of the in-app browser links to is not shown in the web view: it is handed
 * to the system, which downloads or opens it. Kind 0 is the browser activity itself, kind 1 the
 * add-page browser fragment.
 */
public final class BrowserDownloadListener implements DownloadListener {
	public final Object host;
	public final int kind;

	public BrowserDownloadListener(Object host, int kind) {
		this.host = host;
		this.kind = kind;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
		PearlUtils.toLogString("download requested", url, mimeType, contentLength);
		Activity activity = kind == 0 ? (Activity) host : ((AddPageBrowserFragment) host).m();
		if (activity != null) {
			PearlUtils.openUrlInBrowser(activity, url);
		}
	}
}
