/*
 * Receives the outcome of a tree creation. TreeCreateAction implements it and SyncStateListener
 * calls it.
 */
package app.newtree;

import app.tree.PearlTree;
import app.tree.PositionedItem;

public interface TreeCallback {
	abstract void onSuccess(PositionedItem tree, PearlTree node, int index, String name, String url);

	abstract void onFailure();
}
