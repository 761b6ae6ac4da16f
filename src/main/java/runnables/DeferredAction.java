package runnables;

import android.app.Activity;

import app.database.PearlUtils;
import app.dispatch.TaskDispatcher2;

/**
 * Kind 11: the browser opening that a kind-15 TaskDispatcher2 scheduled when selected. Opens its
 * URL (primary) from its activity (secondary), then lets a later selection schedule again.
 */
public final class DeferredAction implements Runnable {
	public final TaskDispatcher2 owner;
	public final int kind;

	public DeferredAction(TaskDispatcher2 owner, int kind) {
		this.owner = owner;
		this.kind = kind;
	}

	@Override
	public void run() {
		PearlUtils.openUrlInBrowser((Activity) owner.secondary, (String) owner.primary);
		owner.flag = false;
	}
}
