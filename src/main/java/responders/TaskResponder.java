package responders;

import app.callbacks.MultiCallback;
import app.net.ResultCallback;

/** Answers a gateway call for a task: MultiCallback's branch of the given kind handles it. */
public class TaskResponder implements ResultCallback {
    private final MultiCallback handler;

    public TaskResponder(Object task, int kind) {
        handler = new MultiCallback(task, kind);
    }

    @Override
    public void onSuccess(Object result) {
        handler.onSuccess(result);
    }

    @Override
    public void fail(Exception e) {
        handler.fail(e);
    }
}
