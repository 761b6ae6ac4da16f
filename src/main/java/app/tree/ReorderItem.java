package app.tree;

/** A placed sub-tree that keeps its place when reordered (pearl kind 6, width 1). */
public class ReorderItem extends PositionedItem {
	public ReorderItem(NodeId treeId) {
		super(treeId);
	}

	@Override
	public boolean applyState(int metaId, boolean create) {
		return metaId == 6 && create;
	}
}
