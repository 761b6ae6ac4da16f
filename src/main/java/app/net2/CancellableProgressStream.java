/*
 * File output stream that counts progress and reads cancellation from a background task's
 * cancelled flag, so addProgress throws CancelledException on the next write after the task is
 * cancelled.
 */
package app.net2;

import app.background.BackgroundTask;

import java.io.FileOutputStream;

public final class CancellableProgressStream extends ProgressOutputStream {
    public final BackgroundTask transferState;

    public CancellableProgressStream(long length, FileOutputStream fileOutputStream, BackgroundTask backgroundTask) {
        // Counting starts at zero bytes done.
        super(length, fileOutputStream, 0);
        this.transferState = backgroundTask;
    }

    @Override
    public final boolean isCancelled() {
        return this.transferState.cancelled.get();
    }
}
