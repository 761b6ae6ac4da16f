/*
 * Click handler with two modes fixed at construction. Mode 0, from the no-arg constructor, pushes
 * an invite controller for the network entry point with empty options. Mode 1, from the activity
 * constructor, asks the session executor for a picker fragment.
 */
package app.medal;

import actions.ActionList;
import android.view.View;
import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.tree.NavigationDispatcher;
import app.invite.ContactsEntryPoint;
import app.invite.InviteController;
import app.invite.InviteOptions;

public final class MedalClickListener implements View.OnClickListener {
	public final int i;
	/**
	 * Left mutable so the no-arg form can receive its activity after construction; it must be set
	 * before onClick runs.
	 */
	public BaseFragmentActivity activity;

	public MedalClickListener() {
		this.i = 0;
	}

	@Override
	public final void onClick(View v) {
		switch (i) {
			case 0:
				ActionList actionList = ActionList.empty();
				InviteOptions inviteOptions = new InviteOptions(actionList);
				InviteOptions inviteOptions2 = new InviteOptions(inviteOptions);
				NavigationDispatcher dispatcher = SessionManager.instance.executor;
				InviteController nefController = new InviteController(ContactsEntryPoint.MY_NETWORK, inviteOptions2);
				dispatcher.pushFragmentController(activity, nefController);
				break;
			default:
				SessionManager.instance.executor.showPickerFragment(3, 1, activity);
				break;
		}
	}

	public MedalClickListener(BaseFragmentActivity activity) {
		this.i = 1;
		this.activity = activity;
	}
}
