/*
 * Receives media-scanner completion callbacks and only logs the scanned file path together with
 * the content Uri the scanner reported for it.
 */
package app.media;

import android.media.MediaScannerConnection;
import android.net.Uri;

import app.database.PearlUtils;

/**
 * Logs the result of a media scan.
 */
public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public final void onScanCompleted(String path, Uri uri) {
        PearlUtils.toLogString("Scanned picture:", path, "->", uri);
    }
}
