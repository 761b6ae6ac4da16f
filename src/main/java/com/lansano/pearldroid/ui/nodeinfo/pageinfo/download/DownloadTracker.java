package com.lansano.pearldroid.ui.nodeinfo.pageinfo.download;

import com.lansano.pearldroid.util.log.Logger;

import java.util.HashMap;

/**
 * The downloads handed to the system download manager, by their download id, with what to run
 * once each one completes. DownloadManagerReceiver reports the completions.
 */
public final class DownloadTracker {
    private static final HashMap<Long, Runnable> pending = new HashMap<Long, Runnable>();

    private DownloadTracker() {
    }

    public static synchronized void track(long downloadId, Runnable onComplete) {
        pending.put(downloadId, onComplete);
    }

    /** Runs and forgets what waits for this download; an unknown id is only logged. */
    public static void onDownloadComplete(long downloadId) {
        Runnable onComplete;
        synchronized (DownloadTracker.class) {
            onComplete = pending.remove(downloadId);
        }
        if (onComplete == null) {
            Logger.debug("no tracked download for id", downloadId);
            return;
        }
        onComplete.run();
    }
}
