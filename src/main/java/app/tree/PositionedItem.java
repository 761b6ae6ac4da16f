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

	/** The item stands for tree, which has it as its source node (where it is placed in its parent). */
	public void setContent(PearlTree tree) {
		setTree(tree);
		tree.setSourceNode(this);
	}

	/** Kind 2 is a placed sub-tree. */
	@Override
	public boolean applyState(int metaId, boolean create) {
		return metaId == 2;
	}
}
