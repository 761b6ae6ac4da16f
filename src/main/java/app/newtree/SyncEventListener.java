/*
 * A one-shot listener that stores the arguments of a tree creation. On the next synchronizeEvent
 * it unsubscribes itself from the sync controller and then passes those same arguments to
 * AppUtils.createNewPearltree.
 */
package app.newtree;

import events.Event;
import events.Listener;
import app.tree.view.SyncManager;
import app.tree.PearlTree;
import app.util2.AppUtils;

public final class SyncEventListener implements Listener {
	public final String title;
	public final boolean isPublic;
	public final ItemType kind;
	public final PearlTree node;
	public final String summary;
	public final String tag;
	public final TreeCallback callback;

	public SyncEventListener(String title, boolean isPublic, ItemType kind,
			PearlTree node, String summary, String tag,
			TreeCallback callback) {
		this.title = title;
		this.isPublic = isPublic;
		this.kind = kind;
		this.node = node;
		this.summary = summary;
		this.tag = tag;
		this.callback = callback;
	}

	@Override
	public final void onEvent(Event e) {
		// Unsubscribing before the call means later events no longer reach this listener.
		SyncManager.syncController.unsubscribe("synchronizeEvent", this);
		AppUtils.createNewPearltree(title, isPublic, kind, node, summary, tag, callback);
	}
}
