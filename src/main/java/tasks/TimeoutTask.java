package tasks;

import actions.ActionQueue;

import app.database.LogUtils;

/**
 * Posted when an action starts: an action still running after the timeout is given up, and the
 * queue goes on with the next request.
 */
public final class TimeoutTask implements Runnable {
    public final ActionQueue queue;
    public final int kind;

    public TimeoutTask(ActionQueue queue, int kind) {
        this.queue = queue;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A task that the end of its action removed has nothing left to do.
        if (queue.timeoutTask != this) {
            return;
        }
        LogUtils.logTagged(queue.currentAction, "action timed out: ");
        queue.timeoutTask = null;
        queue.currentAction = null;
        queue.currentTag = null;
        queue.processNext();
    }
}
