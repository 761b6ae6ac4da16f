/*
 * Wraps a non-null URL; parse first asserts the text is non-empty, TextUtils.isEmpty counting null
 * as empty, before UrlParser builds it, and flag starts false.
 */
package app.url;

import android.text.TextUtils;

import app.assertions.Assertions;
import web.UrlParser;

import java.net.URL;

public final class ServerUrl {
    public final URL url;
    public boolean flag;

    public ServerUrl(URL url) {
        Assertions.checkNotNull(url);
        this.url = url;
    }

    public static ServerUrl parse(String urlText) {
        Assertions.checkTrue(!TextUtils.isEmpty(urlText));
        URL url = UrlParser.parse(urlText);
        return new ServerUrl(url);
    }
}
