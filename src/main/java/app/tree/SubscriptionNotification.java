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

	/** A node built to show a tree takes that tree's id as its own. */
	public void initialize() {
		if (modifiedAt == null) {
			setModifiedAt(treeId);
		}
	}

	@Override
	public boolean applyState(int metaId, boolean create) {
		return metaId == 5;
	}
}
