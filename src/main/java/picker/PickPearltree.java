/*
 * Immutable list entry pairing a PearlTree with its parent entry and its root and has-children
 * flags; toString shows only the tree.
 */
package picker;

import app.tree.PearlTree;

public final class PickPearltree {
	public final PearlTree tree;
	public final boolean isRoot;
	public final boolean hasChildren;
	/**
	 * Null for the root entry that the list builder creates.
	 */
	public final PickPearltree parent;

	public PickPearltree(PearlTree tree, PickPearltree parent, boolean isRoot, boolean hasChildren) {
		this.tree = tree;
		this.parent = parent;
		this.isRoot = isRoot;
		this.hasChildren = hasChildren;
	}

	@Override
	public String toString() {
		String res = "PickPearltree[" + tree + "]";
		return res;
	}
}
