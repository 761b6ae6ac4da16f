/*
 * Base for full-screen page viewers: onControllerActive sets up a WebView, asks the UrlSource
 * controller for the url and background, lets the subclass prepare its content, and only then
 * loads. Back blanks the page and finishes with no visible transition.
 */
package app.browser;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.activity.PincodeActivity;
import app.settings2.PlainWebChromeClient;
import app.util2.AppUtils;
import com.lansano.pearldroid.R;

public abstract class BaseBrowserActivity extends PincodeActivity {
    public WebView webView;

    @Override
    public final void onInitialize() {
        setContentView(R.layout.layout_webpage_browser);
    }

    @Override
    public final void onControllerActive() {
        webView = (WebView) findViewById(R.id.webpage_content);
        WebViewClient webViewClient = new WebViewClient();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // This is a static setting, so it turns off WebView debugging for the whole process, not
        // just this view.
        WebView.setWebContentsDebuggingEnabled(false);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new PlainWebChromeClient());
        AppUtils.syncCookies(webView.getContext());

        // Downloads from the page go to BrowserDownloadListener with code 0, where the add page
        // fragment uses code 1.
        webView.setDownloadListener(new BrowserDownloadListener(this, 0));

        if (((UrlSource) controller).hasCustomBackground()) {
            webView.setBackgroundColor(getResources().getColor(R.color.webview_dark_background));
        }

        String url = ((UrlSource) controller).getUrl();

        // Runs after the WebView is configured and before the first load, so a subclass can attach
        // to the view first.
        prepareContent();

        webView.loadUrl(url);
    }

    public abstract void prepareContent();

    @Override
    public final void onControllerResumed() {

    }

    // Unload the page before leaving the activity.
    @Override
    public final void onBackPressed() {
        webView.loadUrl("about:blank");
        finish();
        // The hold animation on both sides means no visible transition.
        overridePendingTransition(R.anim.hold, R.anim.hold);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the history that onSaveInstanceState stored in the bundle.
        webView.restoreState(savedInstanceState);
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        controller.getClass();
        webView.saveState(savedInstanceState);
    }
}
