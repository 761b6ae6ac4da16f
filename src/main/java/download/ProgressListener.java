/*
 * Receives a status code, with any number of Long values alongside.
 */
package download;

public interface ProgressListener {
   void onStatusChanged(int status, Long... values);
}
