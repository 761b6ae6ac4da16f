/*
 * Bridges download progress events to the dialog held in DownloadDialog.instance; when no dialog
 * is set, an event is only logged. Status values go through BitUtils.ordinal. The start event
 * stores the total length and posts a start task on the UI thread. Progress events post an update
 * task with the loaded amount. Finish, failure and cancel events close the dialog, clear the
 * static instance and tell the DownloadListener.
 */
package app.download;

import tasks.DialogStartTask;

import common.IndexedTask;

import download.ProgressListener;

import android.app.Activity;

import com.google.android.gms.internal.play_billing.C_2;

import java.net.URL;

import app.util.BitUtils;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.database.PearlUtils;


public final class DownloadCallback implements ProgressListener {
    public final URL url;
    /**
     * Told once per download: onSuccess in the finished case, but only when a current activity
     * exists, and onFailed in every failure or cancel case.
     */
    public final DownloadListener listener;

    public DownloadCallback(URL url, DownloadListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public final void onStatusChanged(int status, Long... params) {
        DownloadDialog instance = DownloadDialog.instance;
        if (instance == null) {
            PearlUtils.toLogString("instance is being cancelled...");
            return;
        }
        switch (BitUtils.ordinal(status)) {
            case 1:
                // params[0] carries the total length here and the loaded amount in the next case;
                // intValue truncates values beyond int range.
                int length = params[0].intValue();
                PearlUtils.toLogString("onStart with length", length);
                instance.fileLength = length;
                BaseFragmentActivity hostActivity = instance.m();
                // The dialog may have been detached from its activity, in which case the UI update
                // is dropped.
                if (hostActivity != null) {
                    hostActivity.runOnUiThread(new DialogStartTask(instance, hostActivity));
                }
                break;
            case 2:
                int loaded = params[0].intValue();
                Activity activity = instance.m();
                if (activity != null) {
                    activity.runOnUiThread(new IndexedTask(instance, loaded, 3));
                }
                break;
            case 3:
                PearlUtils.toLogString("Download finished");
                if (SessionManager.instance.currentActivity != null) {
                    DownloadDialog.instance.b0(false, false);
                    listener.onSuccess();
                } else {
                    PearlUtils.logSerializable("current activity is null, not opening downloaded file");
                }
                // Cleared after both branches so the next download starts with no dialog, and the
                // progress bar reference is dropped with it.
                DownloadDialog ins = DownloadDialog.instance;
                if (ins != null) {
                    ins.mProgressBar = null;
                }
                DownloadDialog.instance = null;
                break;
            case 4:
            case 6:
                PearlUtils.logSerializable("Download failed or cancelled");
                if (SessionManager.instance.currentActivity != null) {
                    DownloadDialog.instance.b0(false, false);
                    PearlUtils.logSerializable("Download failure for url " + this.url);
                    // The error notifier is shown only when C_2.H() returns false.
                    if (!C_2.H()) {
                        SessionManager.instance.feedManager.errorNotifier.show();
                    }
                } else {
                    PearlUtils.logSerializable("current activity is null, not opening downloaded file");
                }
                DownloadDialog in = DownloadDialog.instance;
                if (in != null) {
                    in.mProgressBar = null;
                }
                DownloadDialog.instance = null;
                listener.onFailed();
                break;
        }
    }
}
