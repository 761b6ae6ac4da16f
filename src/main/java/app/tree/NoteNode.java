package app.tree;

/** A tree shown as a note pearl (pearl kind 6). */
public class NoteNode extends AbstractNoteNode {
	public NoteNode(PearlTree tree) {
		super(tree.getTreeId());
		setTree(tree);
	}

	@Override
	public boolean applyState(int metaId, boolean create) {
		return metaId == 6;
	}
}
