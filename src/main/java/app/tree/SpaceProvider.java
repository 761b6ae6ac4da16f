package app.tree;

import app.space.model.SpaceCacheEntry;

/** A node that stands for a tree: it gives that tree and the space (team) the tree is in. */
public interface SpaceProvider {
	PearlTree getTree();

	SpaceCacheEntry getSpace();

	/** The tree the node stands for, as some readers name it. */
	default PearlTree getPearlTree() {
		return getTree();
	}
}
