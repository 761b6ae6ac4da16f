package app.tree;

/** A reference to another tree (pearl kind 6, width 0). */
public class ReferenceItem extends AbstractNoteNode {
	public ReferenceItem(PearlTree tree) {
		super(tree.getTreeId());
		setTree(tree);
	}

	@Override
	public boolean applyState(int metaId, boolean create) {
		return metaId == 6 && !create;
	}
}
