/*
 * Receives a background download's outcome: failure, or the bitmap with its url and opacity.
 */
package app.background2;

import android.graphics.Bitmap;

public interface BackgroundListener {
   void onBackgroundDownloadFailed();

   void onBackgroundDownloaded(Bitmap bitmap, String url, Integer opacity);
}
