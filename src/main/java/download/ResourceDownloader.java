/*
 * Runs one of two background downloads, chosen by a mode that each constructor fixes. Mode 0
 * fetches the bytes of the first URL passed in. It reports start and end through progress values,
 * so the request's tracker can time the download and keep a one-minute window of speed samples,
 * then it hands the bytes or a failure to a DownloadListener. Mode 1 downloads a grid item's image
 * into a temp file. If that works, the file is opened as a content URI from the image browser
 * fragment reached through the dispatcher.
 */
package download;

import com.lansano.pearldroid.R;
import app.common.HttpDownloads;

import android.net.Uri;

import androidx.core.content.FileProvider;

import app.assertions.Assertions;
import app.background.SelectableTask;
import controller.fragment.ControlledFragment;
import app.core.SessionManager;
import app.data3.DataHelper;
import app.download.ResourceDownloadManager;
import app.grid.GridItem;
import app.imagebrowser.ImageBrowserFragment;
import app.database.LogUtils;
import app.metrics.proto.TransportTask;
import app.promo.Dispatcher;
import app.util2.AppUtils;
import net.ixrino.DownloadStart;
import net.ixrino.SpeedSample;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicLong;

public final class ResourceDownloader extends SelectableTask {
   public final Object listenerRef;
   public final Object requestRef;
   /**
    * 0 means the resource download and 1 the grid image; every switch sends any value other than 0
    * down the grid image path.
    */
   public final int mode;

   /**
    * The request's owner must be a TransportTask whose delegate is the tracker, and its payload is
    * the URL that is logged at start.
    */
   public ResourceDownloader(ResourceDownloadManager manager, DownloadRequest request, DownloadListener listener) {
      super("HttpURLConnectionResourceDownloader", 3);
      this.mode = 0;
      this.requestRef = request;
      this.listenerRef = listener;
   }

   public ResourceDownloader(Dispatcher dispatcher, GridItem item) {
      super("GridImageOnItemClickListener", 3);
      this.mode = 1;
      this.listenerRef = dispatcher;
      this.requestRef = item;
   }

   @Override
   public final Object doInBackground(Object[] params) {
      switch (this.mode) {
         case 0:
            URL[] urls = (URL[])params;
            // Progress -2 marks the start, so the start time is recorded before the network call.
            this.publishProgress(new Integer[]{-2});
            // Only the first URL is fetched; an IOException is logged and turned into a null
            // result.
            URL url = urls[0];

            byte[] data;
            try {
               data = HttpDownloads.download(url).toByteArray();
            } catch (IOException e) {
               LogUtils.logSerializableTriple(e, "unable to download resource", url);
               data = null;
            }

            // The second update carries the byte count, or -1 on failure. An empty download
            // publishes 0, which onProgressUpdate reads as an end update.
            if (data != null) {
               this.publishProgress(new Integer[]{data.length});
            } else {
               this.publishProgress(new Integer[]{-1});
            }
            return data;
         default:
            Void[] args = (Void[])params;
            File result = null;

            try {
               File tempFile = AppUtils.createTempImageFile(SessionManager.instance.application, null);
               URL imageUrl = new URL(((GridItem)this.requestRef).imageUrl);
               // The file is returned only when downloadToFile reports true. A false result, or
               // any exception such as a malformed image URL, leaves the result null.
               if (HttpDownloads.downloadToFile(imageUrl, tempFile, null, null)) {
                  result = tempFile;
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

            return result;
      }
   }

   @Override
   public void onProgress(Object... values) {
      switch (this.mode) {
         case 0:
            Integer[] progress = (Integer[])values;
            DownloadRequest request = (DownloadRequest)this.requestRef;
            if (request != null) {
               // The tracker holds state shared across downloads: an id counter, the map of active
               // downloads by id, and the recent speed samples.
               TransportTask tracker = (TransportTask)((TransportTask)request.owner).delegate;
               int byteCount = progress[0];
               Object[] logArgs;
               if (byteCount == -2) {
                  logArgs = new Object[2];
                  logArgs[0] = "onStartDownload";
                  URL url = (URL)request.payload;
                  logArgs[1] = url;
                  LogUtils.toLogString(logArgs);
                  // A fresh id is stored on the request so that the end update can find this start
                  // entry.
                  long newId = ((AtomicLong)tracker.idCounter).incrementAndGet();
                  DownloadStart start = new DownloadStart(url, System.currentTimeMillis());
                  ((HashMap)tracker.activeDownloads).put(newId, start);
                  request.downloadId = newId;
               } else {
                  long downloadId = request.downloadId;
                  HashMap activeDownloads = (HashMap)tracker.activeDownloads;
                  DownloadStart start = (DownloadStart)activeDownloads.get(downloadId);
                  // The end update needs the start entry recorded earlier for the same request;
                  // without it, the assertion fails.
                  Assertions.checkNotNull(start);
                  if (byteCount != -1) {
                     long now = System.currentTimeMillis();
                     long elapsed = now - start.startTime;
                     // Speed is in bytes per second: 50000 bytes over 200 ms gives 1000 × 50000 /
                     // 200 = 250000. Zero elapsed time would divide by zero, so no sample is taken
                     // then.
                     if (elapsed > 0L) {
                        logArgs = new Object[4];
                        logArgs[0] = "onEndDownload";
                        long bytes = byteCount;
                        long speed = 1000L * bytes / elapsed;
                        logArgs[1] = app.util2.AppUtils.formatSize(bytes);
                        logArgs[2] = app.util2.AppUtils.formatDuration(elapsed);
                        logArgs[3] = speed;
                        LogUtils.toLogString(logArgs);
                        SpeedSample sample = new SpeedSample(start.url, now, elapsed, speed);
                        LinkedList recent = new LinkedList();
                        Iterator iterator = ((LinkedList)tracker.recentSamples).iterator();

                        // Keep only the samples of the last minute
                        while(iterator.hasNext()) {
                           SpeedSample previous = (SpeedSample)iterator.next();
                           if (now - previous.timestamp < 60000L) {
                              recent.add(previous);
                           }
                        }

                        // The filtered list replaces the old one before the new sample is
                        // appended, so the filter never drops the new sample. Entries 60000 ms old
                        // or older are gone.
                        tracker.recentSamples = recent;
                        recent.add(sample);
                        LogUtils.toLogString("averageDownloadSpeed", tracker.averageSampleValue());
                        SessionManager.instance.syncMonitor.notifyChanged();
                     }
                  }

                  // The entry is removed on every end update, including failures and zero elapsed
                  // time, so finished downloads do not stay in activeDownloads.
                  activeDownloads.remove(downloadId);
               }
            }
            break;
         default:
      }
   }

   @Override
   public final void onPostExecute(Object result) {
      switch (this.mode) {
         case 0:
            byte[] data = (byte[])result;
            DownloadListener listener = (DownloadListener)this.listenerRef;
            // A null result, meaning the download threw, goes to onFailed; an empty array still
            // counts as success.
            if (data != null) {
               listener.onSuccess(data);
            } else {
               listener.onFailed();
            }
            break;
         default:
            File file = (File)result;
            if (file != null) {
               ImageBrowserFragment fragment = (ImageBrowserFragment)((DataHelper)((Dispatcher)this.listenerRef).value).target;
               // Without a context, no content URI can be built, so navigation is skipped.
               if (fragment.getContext() != null) {
                  // The browser closes (the image source star that opened it is gone already), back to the screen that
                  // takes the picture.
                  ControlledFragment.setBackNavigation(false);
                  // The temp file is exposed through the FileProvider authority taken from
                  // resources, so the next screen receives a content URI instead of a file path.
                  Uri uri = FileProvider.getUriForFile(fragment.getContext(), fragment.u(R.string.file_provider_authority), file);
                  fragment.controller.host.navigate(fragment.m(), uri, false);
               }
            }
      }
   }
}
