package app.callbacks;

import android.webkit.ValueCallback;

/**
 * Kind 2: runs the task once the web view has evaluated the script, whatever the value it gives.
 */
public final class RunnableValueCallback implements ValueCallback {
    public final Runnable task;
    public final int kind;

    public RunnableValueCallback(Runnable task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void onReceiveValue(Object value) {
        task.run();
    }
}
