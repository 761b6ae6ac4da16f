package navigation;

import actions.ActionList;
import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.net.ResultCallback;
import app.tree.TreeNode;

/**
 * Answers getAliasInMyAccount for a node that needs an alias before it can be edited: once the
 * alias is known, the edit screen of the node opens with the given actions.
 */
public final class AliasRequestCallback implements ResultCallback {
	public final BaseFragmentActivity activity;
	public final TreeNode node;
	public final ActionList actions;

	public AliasRequestCallback(BaseFragmentActivity activity, TreeNode node, ActionList actions) {
		this.activity = activity;
		this.node = node;
		this.actions = actions;
	}

	@Override
	public void onSuccess(Object result) {
		PearlUtils.toLogString("got alias from server: ", result);
		SessionManager.instance.executor.showEditFragment(1, node, actions, activity);
	}

	@Override
	public void fail(Exception e) {
		PearlUtils.logError("unable to get alias");
	}
}
