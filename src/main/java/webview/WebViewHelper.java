package webview;

import android.content.Context;

import app.util2.AppUtils;

/** Readies the web views that show the app's site: they get the session's cookies. */
public final class WebViewHelper {
    public static void setup(Context context) {
        AppUtils.syncCookies(context);
    }
}
