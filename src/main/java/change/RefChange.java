package change;

import app.tree.TreeNode;

import com.lansano.api.amf.tree.PearlAmf;

/**
 * A reference pearl changed by a sync: the pearl as the server sent it, the node that holds it,
 * and the reference node the sync builds from the pearl.
 */
public final class RefChange {
	public final PearlAmf pearl;
	public final TreeNode node;
	public TreeNode refNode;

	public RefChange(PearlAmf pearl, TreeNode node) {
		this.pearl = pearl;
		this.node = node;
	}
}
