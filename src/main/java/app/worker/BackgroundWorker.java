package app.worker;

import android.os.Handler;

/**
 * A worker whose results are handed back on its handler's thread.
 */
public final class BackgroundWorker {
    public final Handler handler;

    public BackgroundWorker(Handler handler) {
        this.handler = handler;
    }
}
