/*
 * Single-instance executor that posts each runnable to the main looper, so tasks run in posting
 * order on the main thread.
 */
package app.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public enum MainThreadExecutor implements Executor {

    INSTANCE;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void execute(final Runnable runnable) {
        mainHandler.post(runnable);
    }
}
