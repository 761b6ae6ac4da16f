/*
 * Controller for the candidacy popup. It keeps the node and computes the candidacy state once,
 * from the node and its tree, when it is constructed. On navigation it creates a CandidateFragment
 * with arguments built from the controller id and shows it in android.R.id.content. Popping back
 * also closes one more fragment by tag.
 */
package app.team;

import app.tree.SpaceProvider;

import android.os.Bundle;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import app.activity.BaseFragmentActivity;
import anim.AnimParams;
import app.core.SessionManager;
import app.assertions.Assertions;
import controller.fragment.FragmentController;
import app.tree.TreeNode;
import ui.TeamUpStates;

public final class CandidateNavigator extends FragmentController {
	public final TreeNode node;
	/**
	 * Not final, unlike node; CandidateFragment reads it on every bind to choose texts, icon and
	 * footer.
	 */
	public CandidacyState state;

	public CandidateNavigator(TreeNode node) {
		super("TeamUpCandidateFragment", AnimParams.none());
		// The node must be non-null and a SpaceProvider, otherwise the cast below throws.
		Assertions.assertNotNull(node);
		this.node = node;
		// The cast to SpaceProvider throws ClassCastException for any other node type.
		state = TeamUpStates.stateFor(node, ((SpaceProvider) node).getTree());
	}

	@Override
	public final void onNavigate(int controllerId, BaseFragmentActivity activity) {
		Bundle arguments = c0_2.k(controllerId, "CONTROLLER_ID");
		CandidateFragment candidateFragment = new CandidateFragment();
		candidateFragment.setArguments(arguments);
		C_2.c0(
			candidateFragment,
			activity,
			android.R.id.content,
			"TeamUpCandidateFragment");
	}

	@Override
	public final void popBack(boolean refresh) {
		// The base pop runs first, then the extra fragment is closed through the session's
		// executor.
		super.popBack(refresh);
		SessionManager.instance.executor.closeFragment("ExplainPickDimitriFragment");
	}
}
