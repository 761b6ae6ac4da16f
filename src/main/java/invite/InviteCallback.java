package invite;

import app.tree.TreeNode;
import controller.fragment.ControlledFragment;

/**
 * What an invitation's answer goes back to: the invite fragment that sent it and the node it
 * invites to, which opens once the candidacy state is known.
 */
public final class InviteCallback {
	public final ControlledFragment fragment;
	public final TreeNode node;

	public InviteCallback(ControlledFragment fragment, TreeNode node) {
		this.fragment = fragment;
		this.node = node;
	}
}
