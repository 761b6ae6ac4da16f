/*
 * Holds the state of a private-message compose screen: the recipient ids, a mode, an optional map
 * of per-recipient results, and sending/sent/failed flags. The view's sendMessage sets sending,
 * and SendPrivateMsgCallback clears it and sets sent or failed. onNavigate creates a
 * WritePrivateMsgView, gives it an argument bundle built from the controller id, and attaches it
 * to the activity's content area. handleMode runs after a send finishes or when the view is
 * dismissed in some modes, and it switches on the mode's ordinal. withAnimParams adds a touch-mask
 * action to the animation list before storing it.
 */
package app.privatemsg;

import app.activity.BaseFragmentActivity;
import app.contacts.RequestState;
import app.core.SessionManager;
import app.tree.NavigationDispatcher;
import app.util.BitUtils;
import actions.Action;
import actions.ActionList;
import controller.fragment.FragmentController;

import android.os.Bundle;
import android.util.SparseArray;

import com.lansano.pearldroid.R;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class WritePrivateMsgFragment extends FragmentController {

	public final int mode;
	/**
	 * May be null, in which case handleMode records nothing. The constructor stores the caller's
	 * reference, so entries written here are visible to the caller.
	 */
	public final SparseArray<RequestState> resultsByRecipient;
	/**
	 * Built from a copy of the given list, so later changes to the caller's list do not change who
	 * receives the message.
	 */
	public final ArrayList<Integer> recipientIds;
	public boolean sending;
	public boolean sent;
	public boolean failed;

	public WritePrivateMsgFragment(
			List<Integer> recipientIds,
			int mode, 
			SparseArray<RequestState> resultsByRecipient) {
		super("WritePrivateMsgFragment");
		this.recipientIds = new ArrayList<>(recipientIds);
		this.mode = mode;
		this.resultsByRecipient = resultsByRecipient;
	}

	@Override
	public void onNavigate(int controllerId, BaseFragmentActivity activity) {
		Bundle args = c0_2.k(controllerId, "CONTROLLER_ID");
		WritePrivateMsgView fragment = new WritePrivateMsgView();
		fragment.setArguments(args);
		
		C_2.c(fragment, activity, android.R.id.content, "WritePrivateMsgFragment");
	}
	
	public void handleMode(BaseFragmentActivity activity){
		NavigationDispatcher nd = SessionManager.instance.executor;
		// Ordinals 0 and 5 mark every recipient SUCCESS and then pop back. Ordinals 1 and 2 only
		// pop. Ordinal 3 resumes the renderer controllers before popping. Ordinal 4 opens an info
		// panel and does not pop. Any other value does nothing.
		switch (BitUtils.ordinal(mode)) {
		case 0:
			if (resultsByRecipient != null) {
				for (int recipientId : recipientIds) {
					resultsByRecipient.put(recipientId, RequestState.SUCCESS);
				}
			}
			nd.popBackFragment(true);
			break;
		case 1:
			nd.popBackFragment(true);
			break;
		case 2:
			nd.popBackFragment(true);
			break;
		case 3:
			nd.resumeAllRendererControllers();
			nd.popBackFragment(true);
			break;
		case 4:
			c0_2.openInfoPanel(nd, null, C_2.teamRequestSentInfo(activity), activity);
			break;
		case 5:
			if (resultsByRecipient != null) {
				for (int recipientId : recipientIds) {
					resultsByRecipient.put(recipientId, RequestState.SUCCESS);
				}
			}
			nd.popBackFragment(true);
			break;
		default:
			break;
		}
	}
	
	public FragmentController withAnimParams(ActionList params) {
		boolean enterPresent = false;
		// Sets a flag if any action has type 2, for example a list of types {1, 2} gets one added
		// type-4 action, while {1, 3} is left as it is.
		for (Action anim : (HashSet<Action>) params.actions) {
			int type = anim.type;

			if (type == 2) {
				enterPresent = true;
			}
		}
		if (enterPresent) {
			Action action = new Action(4);
			action.viewId=R.id.details_ic_touchmask;
			params.add(action);
		}
		// The list is stored whether or not it was changed, and this is returned so the call can
		// be chained.
		setAnimParams(params);
		return this;
	}
}
