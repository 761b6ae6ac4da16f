package app.web;

import android.net.Uri;

/**
 * Uri helpers.
 */
public final class UriUtils {

    private UriUtils() {
    }

    /** The file path of a file uri; any other uri as its text. */
    public static String toPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return uri.toString();
    }
}
