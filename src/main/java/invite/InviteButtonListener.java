package invite;

import android.view.View;

import actions.ActionList;
import app.activity.BaseFragmentActivity;
import app.contacts.ConnectionsListType;
import app.core.SessionManager;
import app.tree.TreeNode;

/**
 * The invite button of the explanation shown on a shared tree: it opens the list of connections
 * to team up with on the node's private tree.
 */
public final class InviteButtonListener implements View.OnClickListener {
	public BaseFragmentActivity activity;
	public TreeNode node;

	@Override
	public void onClick(View view) {
		// The list opens by its kind's order, set just before it is shown (as the team star's invite sets it, kind 5),
		// with no space chosen.
		ConnectionsListType.TEAM_UP_PRIVATE.order = 5;
		ConnectionsListType.TEAM_UP_PRIVATE.source = null;
		SessionManager.instance.executor.showDialogFragment(activity, ConnectionsListType.TEAM_UP_PRIVATE, node, ActionList.defaults());
	}
}
