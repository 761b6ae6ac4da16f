/*
 * Base for actions that an ActionQueue runs one at a time: requestAction and notifyEnd only post
 * runnables to the queue's handler, so each takes effect later on that handler's thread, not
 * during the call.
 */
package actions;

import app.toast.ToastRunnable;

import handlers.EndActionRunnable;

import app.database.LogUtils;

public abstract class BaseAction implements EndListener {
	public final ActionQueue queue;
	// Runs the action; it reports its end through notifyEnd().
	public abstract void perform();
	public void onActionEnd() {
		this.notifyEnd();
	}
	public BaseAction(ActionQueue queue) {
		this.queue = queue;
	}
	public final void requestAction(String tag) {
		LogUtils.logTagged(this, "postActionRequest: ");
		queue.handler.post(new ToastRunnable(queue, this, tag, 8));
	}
	@Override
	public final void notifyEnd() {
		LogUtils.logTagged(this, "notifyEndAction: ");
		queue.handler.post(new EndActionRunnable(11, queue, this));
	}
}
