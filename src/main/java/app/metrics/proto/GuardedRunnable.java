/*
 * Wraps a runnable and changes how it runs by mode. Mode 0 catches any Exception the task throws,
 * so it never reaches the calling thread. Mode 1 first resets the thread priority to the default
 * of 0, and other modes run the task unchanged. Errors still propagate in mode 0 because only
 * Exception is caught.
 */
package app.metrics.proto;

import app.database.PearlUtils;

import android.os.Process;
import android.util.Log;

public final class GuardedRunnable implements Runnable {
    public final int mode;
    public final Runnable runnable;

    public GuardedRunnable(Runnable runnable, int mode) {
        this.mode = mode;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        switch (mode) {
            case 0:
                try {
                    this.runnable.run();
                    return;
                } catch (Exception e) {
                    Log.isLoggable(PearlUtils.makeLogTag("Executor"), Log.ERROR);
                    return;
                }
            case 1:
                Process.setThreadPriority(0);
                this.runnable.run();
                return;
            default:
                this.runnable.run();
                return;
        }
    }

    @Override
    public String toString() {
        // Only mode 2 reports the wrapped task's own description.
        switch (this.mode) {
            case 2:
                return this.runnable.toString();
            default:
                return super.toString();
        }
    }
}
