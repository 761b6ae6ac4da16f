/*
 * Passes one background download's outcome to a BackgroundListener, adding the url and opacity the
 * fetch was made for. The listener is cleared after its first call, so each callback reports at
 * most once, and BackgroundManager nulls it to drop a superseded download.
 */
package app.background2;

import android.graphics.Bitmap;

import download.ResultCallback;

public final class BackgroundDownloadCallback implements ResultCallback {
   public BackgroundListener listener;
   public final Integer opacity;
   public final String url;

   public BackgroundDownloadCallback(String url, Integer opacity, BackgroundListener listener) {
      this.url = url;
      this.opacity = opacity;
      this.listener = listener;
   }

   @Override
   public final void onStart() {
      if(this.listener != null) {
         this.listener.onBackgroundDownloadFailed();
         this.listener = null;
      }

   }

   @Override
   public final void onResult(Object result) {
      Bitmap bitmap = (Bitmap)result;
      if(this.listener != null) {
         BackgroundListener listener = this.listener;
         listener.onBackgroundDownloaded(bitmap, this.url, this.opacity);
         this.listener = null;
      }

   }
}
