package app.tree;

/**
 * A sub-tree placed in a tree (pearl kind 2): it stands for the tree it holds, and its id is the
 * pearl's id in the parent tree.
 */
public class PositionedItem extends AbstractNoteNode {
	public NodeId nodeId;

	public PositionedItem(NodeId treeId) {
		super(treeId);
		this.nodeId = treeId;
	}

	public void setContent(PearlTree tree) {
		setTree(tree);
	}

	/** Kind 2 is a placed sub-tree. */
	@Override
	public boolean applyState(int metaId, boolean create) {
		return metaId == 2;
	}
}
