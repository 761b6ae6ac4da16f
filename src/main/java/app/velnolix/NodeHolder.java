package app.velnolix;

import app.tree.PearlNode;

/**
 * A model wrapping one PearlNode. Its node, tree and owner ids are saved with state, and the tree
 * is reloaded on restore.
 */
public interface NodeHolder {
	PearlNode getNode();

	void setNode(PearlNode pearlNode);
}
