/*
 * Receives an association tree load's outcome: the tree with its EditablePage, or the exception
 * with the tree and association ids. The default methods forward to these.
 */
package app.tree.loading;

import app.tree.EditablePage;
import app.tree.NodeId;
import app.tree.PearlTree;

public interface AssociationTreeCallback {
	void onAssociationTreeLoaded(PearlTree pearlTree, EditablePage page);
	void onAssociationTreeLoadError(Exception exc, NodeId nodeId, NodeId nodeId2);

	/** The loaders name the same events so. */
	default void onTreeLoaded(PearlTree pearlTree, EditablePage page) {
		onAssociationTreeLoaded(pearlTree, page);
	}

	default void onTreeFailed(Exception exc, NodeId treeId, NodeId associationId) {
		onAssociationTreeLoadError(exc, treeId, associationId);
	}
}
