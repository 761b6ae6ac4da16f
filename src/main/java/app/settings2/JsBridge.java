package app.settings2;

import android.webkit.JavascriptInterface;

/** Object exposed to the page's JavaScript. */
public final class JsBridge {

    /** Reference to the parent. */
    public WebViewFragment fragment;

    /**
     * Without this annotation the method could not be called from the page's JavaScript.
     */
    @JavascriptInterface
    public void performClick() {
        // Calls from the page are ignored.
    }
}
