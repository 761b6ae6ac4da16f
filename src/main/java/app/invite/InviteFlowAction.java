/*
 * Activity controller whose activity class is InviteActivity, carrying the entry point and invite
 * options it was built with; ContactsListFragment finishes its login and sign-up screens with one
 * of these.
 */
package app.invite;

import app.activity.ActivityController;

import actions.ActionList;

import com.lansano.pearldroid.ui.connections.invite.InviteActivity;

public final class InviteFlowAction extends ActivityController {


    public boolean started;

	public final ContactsEntryPoint entryPoint;
	public final InviteOptions inviteOptions;

	public InviteFlowAction(ContactsEntryPoint contactsEntryPoint, InviteOptions inviteOptions) {
		this.entryPoint = contactsEntryPoint;
		this.inviteOptions = inviteOptions;
        this.markInitialized();
	}

    public InviteFlowAction(ContactsEntryPoint location) {
        // The short form wraps an empty action list in options and builds a second set from them,
        // without setting restricted as the auth back path does.
        this(location, new InviteOptions(new InviteOptions(ActionList.empty())));
    }

    @Override
    public final Class getActivityClass() {
        return InviteActivity.class;
    }

}
