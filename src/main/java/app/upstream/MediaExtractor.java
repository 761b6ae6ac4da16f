package app.upstream;

import android.net.Uri;

import java.io.File;

/**
 * Opens a recorded media file for playback; track is the uri of the opened file.
 */
public final class MediaExtractor {
    public Uri track;

    /** Fails when the file is missing or empty. */
    public void open(DataSpec spec) throws ExtractorException {
        String path = spec.uri.getPath();
        File file = path != null ? new File(path) : null;
        if (file == null || !file.isFile() || file.length() <= spec.position) {
            throw new ExtractorException("cannot open " + spec.uri);
        }
        track = spec.uri;
    }
}
