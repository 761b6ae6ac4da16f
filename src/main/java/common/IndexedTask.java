package common;

import app.download.DownloadDialog;

/**
 * Shows how much of a download arrived, on the UI thread (kind 3): loaded bytes of the dialog's
 * file length, as a percentage on its progress bar. Nothing shows while the length is unknown or
 * the bar is gone.
 */
public final class IndexedTask implements Runnable {
    public final DownloadDialog dialog;
    public final int loaded;
    public final int kind;

    public IndexedTask(DownloadDialog dialog, int loaded, int kind) {
        this.dialog = dialog;
        this.loaded = loaded;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (dialog.mProgressBar != null && dialog.fileLength > 0) {
            dialog.mProgressBar.setProgress((int) (loaded * 100L / dialog.fileLength));
        }
    }
}
