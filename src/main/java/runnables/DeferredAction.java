package runnables;

import android.app.Activity;

import app.browser.PearlUrlSource;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch.TaskDispatcher2;
import app.editor.NodeInfoController;

/**
 * Kind 11: the browser opening that a kind-15 TaskDispatcher2 scheduled when selected. Opens its
 * URL (primary) from its activity (secondary), or without one the open window's page in the in-app
 * page browser, then lets a later selection schedule again.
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
		if (owner.primary == null && NodeInfoController.current != null) {
			// No address (a page's own content): the page of the open window goes to the in-app page browser.
			PearlUrlSource browser = new PearlUrlSource();
			browser.pearl = NodeInfoController.current.currentNode();
			browser.markInitialized();
			SessionManager.instance.executor.startController(browser, (Activity) owner.secondary);
		} else {
			PearlUtils.openUrlInBrowser((Activity) owner.secondary, (String) owner.primary);
		}
		owner.flag = false;
	}
}
