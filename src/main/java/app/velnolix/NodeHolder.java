package app.velnolix;

import app.tree.TreeNode;

/**
 * A model wrapping one tree node. Its node, tree and owner ids are saved with state, and the tree
 * is reloaded on restore.
 */
public interface NodeHolder {
	TreeNode getNode();

	void setNode(TreeNode pearlNode);
}
