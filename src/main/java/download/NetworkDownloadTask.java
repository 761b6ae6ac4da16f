/*
 * Background task that downloads a URL into a file and reports the outcome to a DownloadCallback.
 * doInBackground passes the URL, the target file, the callback and the task itself to
 * HttpDownloads.downloadToFile. Its Boolean result reaches onPostExecute, where true becomes
 * status 4 and false becomes status 5.
 */
package download;

import app.background.SelectableTask;
import app.common.HttpDownloads;
import app.download.DownloadCallback;

import java.io.File;
import java.net.URL;

public final class NetworkDownloadTask extends SelectableTask {
   public final File targetFile;
   public final DownloadCallback listener;
   public final URL sourceUrl;

   public NetworkDownloadTask(DownloadCallback listener, File targetFile, URL sourceUrl) {
      super("CancellableNetworkAsyncTask", 3);
      this.listener = listener;
      this.targetFile = targetFile;
      this.sourceUrl = sourceUrl;
   }

   @Override
   public final Object doInBackground(Object[] params) {
      Void[] args = (Void[])params;
      return HttpDownloads.downloadToFile(this.sourceUrl, this.targetFile, this.listener, this);
   }

   @Override
   public final void onPostExecute(Object result) {
      Boolean value = (Boolean)result;
      DownloadCallback callback = this.listener;
      boolean succeeded = value;
      if (succeeded) {
         callback.onStatusChanged(4);
      } else {
         callback.onStatusChanged(5);
      }
   }
}
