/*
 * WebView client for the archive viewer. It shows the given progress view while a page loads,
 * hides it when loading finishes, and hands clicked links to PearlUtils.openUrlInBrowser instead
 * of loading them.
 */
package app.archive;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.database.PearlUtils;

public final class ArchiveWebViewClient extends WebViewClient {

    public final View view;
    public final ArchiveBrowserController controller;

    public ArchiveWebViewClient(View view, ArchiveBrowserController controller) {
        super();
        this.view = view;
        this.controller = controller;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.view.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.view.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    /**
     * Returning true keeps the WebView from loading the link itself, so only URLs passed to
     * loadUrl are shown in it.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        PearlUtils.openUrlInBrowser(controller.findFragment().m(), url);
        return true;
    }
}
