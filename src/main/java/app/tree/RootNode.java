package app.tree;

/**
 * The root of a pearl tree: the tree's own node, parent of its pearls. It keeps the first visible
 * position and the scroll offset of the tree's view.
 */
public class RootNode extends TreeNode implements SpaceProvider {
	public int firstVisible;
	public int scrollOffset;

	public RootNode(boolean isPlaceHolder) {
		super(isPlaceHolder);
	}

	@Override
	public int getFirstVisible() {
		return firstVisible;
	}

	@Override
	public int getLastVisible() {
		return children.size();
	}

	@Override
	public void scrollToPosition(int index, boolean save) {
		firstVisible = index;
	}

	@Override
	public void setScrollOffset(int offset) {
		scrollOffset = offset;
	}

	/** A root's tree is its model: its readers name it tree. */
	@Override
	public void setModel(PearlTree model) {
		super.setModel(model);
		this.tree = model;
	}

	@Override
	public RootNode asRootNode() {
		return this;
	}

	/**
	 * A root stands for its tree elsewhere as a sub-tree's node does (AbstractNoteNode.createView):
	 * a node over its own tree, whether or not a loaded parent tree holds the tree's referring node.
	 */
	@Override
	public TreeNode createView() {
		return new SubscriptionNotification(new DelegatingNote(model));
	}

	/** The tree shown under this root: the tree itself. */
	public PearlTree getDisplayedTree() {
		return model;
	}

	/** The tree a root refers to: its own (the messages screen names its owner). */
	@Override
	public PearlTree getReferencedModel() {
		return model;
	}

	/**
	 * The space of its tree: its team, else its account's (a personal tree's); a tree of no
	 * account (a feed's) has none, as getOrCreate takes account ids only.
	 */
	@Override
	public app.space.model.SpaceCacheEntry getSpace() {
		if (model == null || model.getTeam() != null || model.getOwnerId() == null) {
			return model != null ? model.getTeam() : null;
		}
		return app.space.model.SpaceCacheEntry.getOrCreate(model.getOwnerId());
	}

	/** A root is frozen while its tree's owner account is restricted. */
	public boolean isFrozen() {
		return model != null && model.isRestrictedOwner();
	}

	public PearlList getPearls() {
		return new PearlList(children);
	}

	/** The root's name: its tree's, which a rename sets (ActionCallback 5; the rename form reads it). */
	@Override
	public String getDisplayName() {
		return model != null ? model.getDisplayName() : title;
	}

	/** The root's label: the tree's title. */
	public TreeLabel getLabel() {
		String label = getDisplayName();
		return label != null ? new TreeLabel(label) : null;
	}

	/** The root's pearl id. */
	public NodeId getRootId() {
		return modifiedAt;
	}
}
