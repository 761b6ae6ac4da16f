package tasks;

import com.lansano.pearldroid.R;
import android.app.Activity;
import android.text.format.Formatter;

import app.download.DownloadDialog;

/**
 * Runs on the UI thread once a download reports its length: the bar starts from zero and the
 * dialog's message gains the size of the file.
 */
public final class DialogStartTask implements Runnable {
    public final DownloadDialog dialog;
    public final Activity activity;

    public DialogStartTask(DownloadDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (dialog.mProgressBar != null) {
            dialog.mProgressBar.setProgress(0);
        }
        if (dialog.mProgressDialog != null && dialog.fileLength > 0) {
            dialog.mProgressDialog.setMessage(activity.getString(R.string.download_text) + " ("
                    + Formatter.formatShortFileSize(activity, dialog.fileLength) + ")");
        }
    }
}
