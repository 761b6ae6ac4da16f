package app.url;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds a URL: the caller appends the base to builder, then each parameter is added as
 * ?name=value, the next ones as &name=value, with the value URL-encoded.
 */
public final class UrlBuilder {
    public final Object builder = new StringBuilder();
    public boolean hasParams;

    public void appendParam(Object value, String name) {
        StringBuilder url = (StringBuilder) builder;
        url.append(hasParams ? '&' : '?').append(name).append('=');
        try {
            url.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        hasParams = true;
    }
}
