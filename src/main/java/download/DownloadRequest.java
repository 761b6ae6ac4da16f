package download;

import android.os.Handler;

import app.metrics.proto.TransportTask;
import callbacks.CallbackRunnable;

import java.net.URL;

public final class DownloadRequest {
   public long downloadId;
   public Object owner;
   public Object payload;
   // The same values under the names their readers use: the tracker and service name of a call,
   // the handler and runnable of a delayed task, and the selection kept with a result.
   public Object monitor;
   public Object serviceName;
   public Object handler;
   public Object runnable;
   public Object selection;

   public DownloadRequest(TransportTask tracker, URL url) {
      this.owner = tracker;
      this.payload = url;
   }

   /**
    * Unlike the URL constructor, owner holds the name here and payload holds the tracker.
    */
   public DownloadRequest(TransportTask tracker, String name) {
      this.payload = tracker;
      this.owner = name;
      this.monitor = tracker;
      this.serviceName = name;
   }

   /**
    * owner is still null at this point, so this always posts the wrapped runnable after delay
    * milliseconds. Handler() needs a Looper on the calling thread.
    */
   public DownloadRequest(Runnable runnable, long delay) {
      this.payload = new CallbackRunnable(9, this, runnable);
      this.downloadId = delay;
      if ((Handler)this.owner == null) {
         Handler handler = new Handler();
         this.owner = handler;
         handler.postDelayed((CallbackRunnable)this.payload, this.downloadId);
      }
      this.handler = this.owner;
      this.runnable = this.payload;
   }

   public DownloadRequest() {
   }
}
