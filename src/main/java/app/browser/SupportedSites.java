/*
 * Holds the add page's WebView, its load callback and a delayed task that onViewDestroyed cancels,
 * along with a list of lower-cased host names.
 */
package app.browser;

import android.webkit.WebView;

import app.data3.DataHelper;
import download.DownloadRequest;

import java.util.Locale;

public final class SupportedSites {
    public static final String[] SUPPORTED_HOSTS = {"youtube.com".toLowerCase(Locale.US), "twitter.com".toLowerCase(Locale.US), "flickr.com".toLowerCase(Locale.US)};
    public DataHelper loadCallback;
    public WebView webView;
    public String pendingUrl;
    public DownloadRequest delayedTask;

}
