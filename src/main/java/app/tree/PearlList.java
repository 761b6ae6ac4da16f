package app.tree;

import java.util.List;

/** The pearls below a node. */
public class PearlList {
	public final List<TreeNode> nodes;

	public PearlList(List<TreeNode> nodes) {
		this.nodes = nodes;
	}

	public int count() {
		return nodes.size();
	}
}
