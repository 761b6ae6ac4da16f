/*
 * Told when one tree, keyed by NodeId, loads or fails to load.
 */
package app.tree.loading;

import app.tree.NodeId;
import app.tree.PearlTree;

public interface TreeCallback {
	void onTreeLoaded(PearlTree pearlTree);

	void onTreeLoadError(Exception exc, NodeId nodeId);
}
