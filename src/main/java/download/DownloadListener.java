/*
 * Gets a download's outcome: onSuccess with the bytes, or onFailed.
 */
package download;

public interface DownloadListener {
   void onFailed();

   void onSuccess(byte[] data);
}
