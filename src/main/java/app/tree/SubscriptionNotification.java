package app.tree;

/** A tree the user follows, shown as a pearl (pearl kind 5). */
public class SubscriptionNotification extends AbstractNoteNode {
	public boolean active;
	public boolean enabled;
	public boolean shared;
	public boolean selected;

	public SubscriptionNotification(PearlTree tree) {
		// Its tree's id, as a DelegatingNote forwards it (its own treeId is unset).
		super(tree.getId());
		setTree(tree);
		initialize();
	}

	public PearlTree getPearl() {
		return note;
	}

	/**
	 * A node built to show a tree is known to the gateway by that tree's root pearl (as fillTreeFromAmf keeps it: its
	 * medals are asked under it), and takes the tree's id as its own id.
	 */
	public void initialize() {
		if (modifiedAt == null) {
			setModifiedAt(note.rootNode != null ? note.rootNode.modifiedAt : note.defaultTreeId);
			id = treeId;
		}
	}

	@Override
	public boolean applyState(int metaId, boolean create) {
		return metaId == 5;
	}
}
