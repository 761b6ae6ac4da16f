package handlers;

import actions.ActionQueue;
import actions.BaseAction;

import app.database.LogUtils;

/**
 * Posted by an action when it ends: if it is still the queue's current action, the queue drops
 * its timeout, becomes idle and starts the next request.
 */
public final class EndActionRunnable implements Runnable {
	public final int kind;
	public final ActionQueue queue;
	public final BaseAction action;

	public EndActionRunnable(int kind, ActionQueue queue, BaseAction action) {
		this.kind = kind;
		this.queue = queue;
		this.action = action;
	}

	@Override
	public final void run() {
		// An action that already timed out, or ends twice, is no longer current and is ignored.
		if (queue.currentAction != action) {
			LogUtils.logTagged(action, "endAction ignored, not current: ");
			return;
		}
		queue.handler.removeCallbacks(queue.timeoutTask);
		queue.timeoutTask = null;
		queue.currentAction = null;
		queue.currentTag = null;
		queue.processNext();
	}
}
