/*
 * Forwards a call's outcome either to one task or to a list of listeners. In mode 0, failures go
 * straight to the task. Otherwise onSuccess and fail take the listener list, reset value, run
 * setResult or clearState in the subclass, and then call each listener.
 */
package app.loader;

import app.background.BaseTask;
import app.net.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * In mode 0 value is the task that receives failures; otherwise value holds the
 * listeners that are handed the result once it arrives.
 */
public abstract class ForwardingCallback implements ResultCallback {
    public final int mode;
    public Object value;

    /**
     * Starts in mode 2 with no listeners; addListener creates the list on first use.
     */
    public ForwardingCallback() {
        this.mode = 2;
        this.value = null;
    }

    public ForwardingCallback(Object value, int mode) {
        this.value = value;
        this.mode = mode;
    }

    public void addListener(ResultCallback resultCallback) {
        if (((ArrayList) this.value) == null) {
            this.value = new ArrayList();
        }
        ((ArrayList) this.value).add(resultCallback);
    }

    @Override
    public void onSuccess(Object result) {
        List<ResultCallback> list = (ArrayList) this.value;
        // value is cleared before the callbacks run, so a listener added during them starts a new
        // list and waits for the next outcome.
        this.value = null;
        setResult(result);
        for (ResultCallback onSuccess : list) {
            onSuccess.onSuccess(result);
        }
    }

    public abstract void clearState();

    @Override
    public void fail(Exception exception) {
        switch (this.mode) {
            case 0:
                ((BaseTask) this.value).fail(exception);
                return;
            default:
                List<ResultCallback> list = (ArrayList) this.value;
                this.value = null;
                clearState();
                for (ResultCallback fail : list) {
                    fail.fail(exception);
                }
                return;
        }
    }

    public abstract void setResult(Object result);
}
