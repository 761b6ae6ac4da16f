/*
 * Callback told whether a download finished or failed.
 */
package app.download;

public interface DownloadListener {

    void onSuccess();

    void onFailed();
}
