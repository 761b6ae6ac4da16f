package app.team;

import app.tree.NavigationDispatcher;

import app.decide.DecidePickFreeController;
import app.decide.StepListener;
import app.tree.TreeNode;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.tasks.PendingAction;
import base.AppCallback;
import app.fragments.ChangePrivacyCallback;
import ui.TeamUpStates;
import ui.ViewHelper;

/**
 * Callback whose behaviour depends on {@code kind}: 0 handles the candidacy pick result,
 * 1 forwards the state to a {@link StateListener}, 2 runs a {@link PendingAction},
 * 3 opens the decided node's request panel.
 */
public final class ActionHandler extends AppCallback {
	public final int kind;
	public final Object target;

	public ActionHandler(Object target, int kind) {
		super(0);
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onDone() {
		switch (kind) {
			case 2:
				((PendingAction) target).run();
				return;
			default:
				return;
		}
	}

	@Override
	public void onStateChanged(CandidacyState state) {
		switch (kind) {
			case 0:
				{
					AppCallback.debug("State is now : ", state);
					// Progress is dismissed before either branch.
					ViewHelper.dismissProgress();
					// For kind 0, target is a ChangePrivacyCallback whose owner is the pick fragment.
					BaseFragmentActivity activity = ((CandidacyPickFragment) ((ChangePrivacyCallback) this.target).owner).getHostActivity();
					// Accepted and both request-sent states navigate on. Every other state is
					// shown to the user as a state message.
					if (state != CandidacyState.ACCEPTED && state != CandidacyState.REQUEST_SENT_PT && state != CandidacyState.REQUEST_SENT_OTHERS) {
						TeamUpStates.showState(state, activity);
					} else {
						c0_2.openInfoPanel(SessionManager.instance.executor, null, C_2.teamRequestSentInfo(activity), activity);
					}
					return;
				}
			case 1:
				((StateListener) this.target).onStateChanged(state);
				return;
			case 3:
				{
					AppCallback.debug("State is now : ", state);
					NavigationDispatcher navigator = SessionManager.instance.executor;
					// For kind 3, target is the decide flow's StepListener: a sent request opens its
					// panel on the node the decision is about; any other state is shown as a message.
					StepListener listener = (StepListener) this.target;
					if (state != CandidacyState.REQUEST_SENT_PT && state != CandidacyState.REQUEST_SENT_OTHERS) {
						TeamUpStates.showState(state, listener.context);
						return;
					}
					TreeNode node = ((DecidePickFreeController) listener.owner.controller).host.currentNode();
					c0_2.openInfoPanel(navigator, node, C_2.teamRequestSentInfo(listener.context), listener.context);
					return;
				}
			default:
				return;
		}
	}
}
