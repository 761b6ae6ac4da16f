package app.tree;

import mediaextractor.TreeItemInfo;

/**
 * The tree built on the device for the results of a search: its root holds a node per result.
 * community is the search it shows (its method and title give the space its label); unavailable is set
 * when the search failed.
 */
public class SpaceNode extends PearlTree {
	public final TreeItemInfo community;
	public boolean showEmptyLabel;
	public boolean unavailable;

	public SpaceNode(TreeItemInfo community) {
		this.community = community;
		// Owned, as the other lists built on the device are, by an account of the search tree's id.
		treeId = SEARCH_TREE_ID;
		defaultTreeId = SEARCH_TREE_ID;
		AssociationUser owner = new AssociationUser();
		owner.token = SEARCH_TREE_ID;
		setOwnership(owner);
		getRootNodeOrCreate();
	}
}
