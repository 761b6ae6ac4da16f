/*
 * Receives system download broadcasts and, for completed downloads only, passes the download id to
 * DownloadTracker. All other actions are logged and ignored.
 */
package com.lansano.pearldroid.io.resource;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lansano.pearldroid.ui.nodeinfo.pageinfo.download.DownloadTracker;
import com.lansano.pearldroid.util.log.Logger;

public final class DownloadManagerReceiver extends BroadcastReceiver {

    @Override
    @TargetApi(9)
    public final void onReceive(Context context, Intent intent) {
        Logger.info("onReceive", intent);
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // If the broadcast carries no download id extra, the default 0 is passed on unchanged.
            DownloadTracker.onDownloadComplete(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
        }
    }

}
