package app.settings2;

import android.webkit.WebChromeClient;

/** Simple default Chrome client. */
public final class PlainWebChromeClient extends WebChromeClient {}
