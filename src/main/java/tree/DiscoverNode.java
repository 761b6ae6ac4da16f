package tree;

import app.tree.PearlTree;
import app.tree.TeamNode;

/**
 * The "my interests" tree built on the device: pearls are loaded page by page, and those scoring
 * at least threshold are selected. lastItem is the last pearl received, where the next page starts.
 */
public class DiscoverNode extends TeamNode {
	public PearlTree lastItem;
}
