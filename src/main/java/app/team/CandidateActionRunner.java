package app.team;

import app.activity.BaseFragmentActivity;
import anim.AnimParams;
import base.AppCallback;
import candidacy.CandidacyManager;
import app.tree.TreeNode;

/**
 * Deferred start of a candidacy. When the preceding step completes, the stored arguments go to the
 * manager unchanged.
 */
public final class CandidateActionRunner extends AppCallback {
	public final CandidacyManager manager;
	public final BaseFragmentActivity activity;
	public final StateListener listener;
	public final TreeNode node;
	public final AnimParams animParams;

	public CandidateActionRunner(CandidacyManager manager, BaseFragmentActivity activity, StateListener listener, TreeNode node, AnimParams animParams) {
		super(0);
		this.manager = manager;
		this.activity = activity;
		this.listener = listener;
		this.node = node;
		this.animParams = animParams;
	}

	@Override
	public final void onDone() {
		TreeNode node = this.node;
		AnimParams animParams = this.animParams;
		manager.start(activity, listener, node, animParams);
	}
}
