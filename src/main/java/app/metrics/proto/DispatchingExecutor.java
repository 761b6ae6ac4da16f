/*
 * Runs tasks in one of three ways chosen by mode, and each way treats target as a different type.
 * Mode 0 hands the task to an Executor inside a GuardedRunnable that swallows exceptions. Mode 1
 * posts it to a Handler, and any other mode posts it to a TaskHandler.
 */
package app.metrics.proto;

import app.background.TaskHandler;

import android.os.Handler;
import android.os.Looper;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class DispatchingExecutor implements Executor {
    public final int mode;
    public final Object target;

    /**
     * The target must match the mode: an Executor for 0, a Handler for 1, a TaskHandler otherwise.
     * A mismatch only fails, with ClassCastException, when execute runs.
     */
    public DispatchingExecutor(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    public DispatchingExecutor() {
        this.mode = 2;
        TaskHandler taskHandler = new TaskHandler(Looper.getMainLooper(), 4, false);
        Looper.getMainLooper();
        this.target = taskHandler;
    }

    @Override
    public final void execute(Runnable runnable) {
        int i = this.mode;
        switch (i) {
            case 0:
                ((Executor) this.target).execute(new GuardedRunnable(runnable, 0));
                return;
            case 1:
                Handler handler = (Handler) this.target;
                Objects.requireNonNull(runnable);
                // Handler.post returns false when its looper is quitting, so the task is rejected
                // here instead of being dropped without notice.
                if (!handler.post(runnable)) {
                    throw new RejectedExecutionException(handler + " is shutting down");
                }
                return;
            default:
                ((TaskHandler) this.target).post(runnable);
                return;
        }
    }
}
