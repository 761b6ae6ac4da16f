/*
 * Holds the cache and retry flags for a fetch together with a SizedCache. The convenience
 * constructors build that cache as a BitmapSizeOf. A static helper appends a query string to a
 * URL.
 */
package network;

import cache.SizedCache;

import image.loader.BitmapSizeOf;

import java.net.MalformedURLException;
import java.net.URL;

public final class FetchOptions {
    public final boolean allowCache;
    public final boolean allowRetry;
    public final SizedCache network;

    public FetchOptions(int maxWidth, boolean allowCache, boolean allowRetry) {
        // Uses the given maxWidth with 0 as BitmapSizeOf's second argument.
        this(new BitmapSizeOf(maxWidth, 0), allowCache, allowRetry);
    }

    public static URL appendQuery(URL url, String query) {
        if (query != null) {
            try {
                // Code 63 is '?'. A URL ending in "/p" becomes "/p?a=1", while one ending in
                // "/p?x=2" becomes "/p?x=2&a=1".
                String separator = url.toString().lastIndexOf(63) < 0 ? "?" : "&";
                return new URL(url + separator + query);
            }
            catch (MalformedURLException exception) {
                exception.printStackTrace();
                return url;
            }
        }
        // A null query leaves the URL as it is.
        return url;
    }

    public FetchOptions(SizedCache network, boolean allowCache, boolean allowRetry) {
        this.network = network;
        this.allowCache = allowCache;
        this.allowRetry = allowRetry;
    }

    public FetchOptions(boolean allowCache, boolean allowRetry) {
        // The default cache is a BitmapSizeOf built with 204800 and 3.
        this(new BitmapSizeOf(204800, 3), allowCache, allowRetry);
    }
}
