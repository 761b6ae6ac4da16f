package runnable;

import android.os.Handler;

import app.background.TaskResult;
import app.gesture.PurchaseReceiverManager;

import com.google.android.gms.common.ConnectionResult;

/**
 * Hands a result to its owner on the thread of the handler that runs it. Kind 10: a connection
 * failure for the PurchaseReceiverManager; kind 2: a background task's result, to its task.
 */
public final class ResultRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object result;

    public ResultRunnable(int kind, Object owner, Object result) {
        this.kind = kind;
        this.owner = owner;
        this.result = result;
    }

    public ResultRunnable(Object owner, Object result, int kind, boolean unused) {
        this(kind, owner, result);
    }

    @Override
    public void run() {
        switch (kind) {
            case 10:
                ((PurchaseReceiverManager) owner).onSignInFailed((ConnectionResult) result);
                return;
            default:
                TaskResult taskResult = (TaskResult) result;
                taskResult.task.onPostExecute(taskResult.results[0]);
                return;
        }
    }
}
