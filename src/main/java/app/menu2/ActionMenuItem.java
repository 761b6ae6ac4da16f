/*
 * Leaf menu node that carries one NodeAction. It never expands, and it counts as complete only for
 * the DUPLICATE, DELETE_CANCEL and DELETE actions. This constructor always binds
 * TEAMUP_INVITE_CREATE with fixed resource ids.
 */
package app.menu2;

import app.action.NodeAction;
import app.sprite2.ResourcePair;
import app.velnolix.TreeNode;

/**
 * Menu item node bound to a {@link NodeAction}.
 */
public class ActionMenuItem extends TreeNode {
	public final NodeAction action;

	public ActionMenuItem(MenuKey path, ResourcePair pivot) {
		super(null, path, 2131624770, 2131624771, 2131624770, pivot);
		this.action = NodeAction.TEAMUP_INVITE_CREATE;
	}

	@Override
	public final boolean isExpandable() {
		return false;
	}

	@Override
	public final boolean isComplete() {
		return NodeAction.DUPLICATE == action || NodeAction.DELETE_CANCEL == action
				|| NodeAction.DELETE == action;
	}

	@Override
	public final String toString() {
		return getClass().getName();
	}

	public NodeAction getSubmenu() {
		return null;
	}

	public ActionMenuItem(NodeAction action, MenuKey path, int title, ResourcePair pivot) {
		// The title id fills the first and third resource slots, and -1 goes in the second.
		super(null, path, title, -1, title, pivot);
		this.action = action;
	}
}
