/*
 * Receives the lifecycle events of a file download, including the finished file and a string.
 */
package app.files;

import java.io.File;

public interface DownloadCallback {
    void onCanceled();

    void onFailed();

    void onFileReady(File file, String str);

    void onFinished();

    void onStarted();
}
