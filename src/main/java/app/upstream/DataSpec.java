package app.upstream;

import android.net.Uri;

/**
 * Which bytes of a media file to read: the file's uri, the start offset and the length (0 for up
 * to the end).
 */
public final class DataSpec {
    public final Uri uri;
    public final long position;
    public final long length;

    public DataSpec(Uri uri, long position, long length) {
        this.uri = uri;
        this.position = position;
        this.length = length;
    }
}
