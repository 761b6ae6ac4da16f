package web;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/** Makes URLs from strings and local paths; each returns null when no URL can be built. */
public final class UrlParser {
    /** Addresses that are never added as pearls. */
    public static final List<String> excludedPrefixes = Arrays.asList("about:", "data:", "file:", "javascript:", "content:");

    public static URL parse(String url) {
        if (url == null) {
            return null;
        }
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
    }





    /** The file: URL of a local file. */
    public static URL fromFilePath(String path) {
        if (path == null) {
            return null;
        }
        try {
            return new File(path).toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        }
    }


    /** The URL without its fragment, so that one page has one cache entry. */
    public static URL normalize(URL url) {
        if (url == null || url.getRef() == null) {
            return url;
        }
        String s = url.toString();
        return parse(s.substring(0, s.indexOf('#')));
    }


    public static URL keyFromString(String url) {
        return normalize(parse(url));
    }
}
