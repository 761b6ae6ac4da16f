/*
 * Listens to a sync request's SynchroChangedState events and reports the outcome to a
 * TreeCallback. On success it passes along the tree, node, index, name and url it was built with.
 */
package app.newtree;

import events.Event;
import events.Listener;
import app.sync.SyncRequest;
import app.tree.PearlTree;
import app.tree.PositionedItem;

public final class SyncStateListener implements Listener {
	public final SyncRequest state;
	public final PositionedItem tree;
	public final PearlTree node;
	public final int index;
	public final String name;
	public final String url;
	public final TreeCallback callback;

	public SyncStateListener(SyncRequest state, PositionedItem tree, PearlTree node, int index,
			String name, String url, TreeCallback callback) {
		this.state = state;
		this.tree = tree;
		this.node = node;
		this.index = index;
		this.name = name;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public final void onEvent(Event e) {
		// State 3 calls onSuccess and state 4 calls onFailure. Each first unsubscribes, so the
		// callback runs once. Any other state leaves the listener subscribed.
		switch (state.state) {
		case 3:
			state.unsubscribe("SynchroChangedState", this);
			callback.onSuccess(tree, node, index, name, url);
			break;
		case 4:
			state.unsubscribe("SynchroChangedState", this);
			callback.onFailure();
			break;
		}
	}
}
