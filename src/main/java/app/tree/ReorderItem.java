package app.tree;

/** A placed sub-tree that keeps its place when reordered (pearl kind 6, width 1). */
public class ReorderItem extends PositionedItem {
	/** The node it stands in for: its modification id and flags when it was placed. */
	public NodeId sourceModifiedAt;
	public int sourceFlags;

	public ReorderItem(NodeId treeId) {
		super(treeId);
	}

	@Override
	public boolean applyState(int metaId, boolean create) {
		return metaId == 6 && create;
	}

	/** The account the placed tree belongs to. */
	public AssociationUser nodeOwner;

	/** dirty marks the tree changed, to be saved. */
	public void setNodeOwner(AssociationUser owner, boolean dirty) {
		this.nodeOwner = owner;
		if (dirty && note != null) {
			note.touchLastUpdate();
		}
	}
}
