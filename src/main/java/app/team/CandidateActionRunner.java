/*
 * Callback that, when done, asks AppServices to load the tree. It passes the activity, state
 * listener, node and animation list it captured at construction, so all five must be set before
 * onDone can run.
 */
package app.team;

import app.activity.BaseFragmentActivity;
import actions.ActionList;
import base.AppCallback;
import app.connection.AppServices;
import app.tree.TreeNode;

public final class CandidateActionRunner extends AppCallback {
	public final AppServices manager;
	public final BaseFragmentActivity activity;
	public final StateListener listener;
	public final TreeNode node;
	public final ActionList animParams;

	public CandidateActionRunner(AppServices manager, BaseFragmentActivity activity, StateListener listener, TreeNode node, ActionList animParams) {
		super(0);
		this.manager = manager;
		this.activity = activity;
		this.listener = listener;
		this.node = node;
		this.animParams = animParams;
	}

	@Override
	public final void onDone() {
		manager.loadTree(activity, listener, this.node, this.animParams);
	}
}
