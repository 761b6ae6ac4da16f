/*
 * Dispatchable node that posts a Callback job for each completed task, with code 3 in mode 0 and
 * code 4 in any other mode. Its listener methods forward results, failures and cancellation into
 * the target task.
 */
package app.async;

import app.callback.Callback;

import java.util.concurrent.Executor;

/**
 * Infrastructure to make it easier to develop derived tasks. Forwards the result of outer task to
 * inner task.
 */
public final class ResultForwarder
        implements Dispatchable, SuccessListener, FailureListener, DoneListener {

    public final Executor executor;
    public final IoFunction function;
    public final Task target;
    public final int mode;

    /**
     * The mode is stored as given; dispatch treats only 0 specially.
     */
    public ResultForwarder(Executor executor, IoFunction function, Task target, int mode) {
        this.mode = mode;
        this.executor = executor;
        this.function = function;
        this.target = target;
    }

    @Override
    public final void dispatch(Task task) {
        switch (this.mode) {
            case 0 :
                executor.execute(new Callback(this, task, 3, false));
                return;
            default :
                executor.execute(new Callback(this, task, 4, false));
        }
    }

    @Override
    public void onSuccess(Object eventData) {
        target.setResult(eventData);
    }

    @Override
    public void onFailure(Exception error) {
        target.setException(error);
    }

    @Override
    public void onDone() {
        target.setCancelled();
    }

}
