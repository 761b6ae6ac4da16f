/*
 * Reports the result of one row's connection request back to its ContactRowClickListener. Kind 0
 * follows a user-id connection and kind 1 a mail invitation. On success the fragment reloads its
 * contacts, marks the row ACCEPTED or PENDING, and redraws. On failure both kinds make the same
 * popBackStackInclusive call naming "ContactsListFragment".
 */
package app.invite;

import java.util.List;

import app.net.ResultCallback;
import app.state.RelationStatus;

import com.google.android.gms.internal.play_billing.C_2;

public final class InvitationCallback implements ResultCallback {
	
	public final int kind;
	public final ContactRowClickListener owner;
	public InvitationCallback(ContactRowClickListener contactRowClickListener, int kind) {
		this.kind = kind;
		this.owner = contactRowClickListener;
	}

	@Override
	public final void fail(Exception exception) {
		ContactRowClickListener contactRowClickListener;
		switch (kind) {
		case 0:
			contactRowClickListener = owner;
			C_2.popBackStackInclusive(contactRowClickListener.fragment.u, "ContactsListFragment");
			break;
		default:
			contactRowClickListener = owner;
			C_2.popBackStackInclusive(contactRowClickListener.fragment.u, "ContactsListFragment");
		}
	}
	
	@Override
	public final void onSuccess(Object o) {
		ContactRowClickListener listener;
		switch (kind) {
		case 0:
			List o2 = (List) o;
			listener = this.owner;
			ContactsListFragment contactsListFragment = listener.fragment;
			// Contacts are reloaded before the row's status is set, and the view is redrawn last.
			contactsListFragment.refreshContacts();
			contactsListFragment.controller.setPhotoForContact(listener.contact, RelationStatus.ACCEPTED);
			contactsListFragment.refreshView();
			break;
		default:
			listener = this.owner;
			ContactsListFragment fragment = listener.fragment;
			fragment.refreshContacts();
			fragment.controller.setPhotoForContact(listener.contact, RelationStatus.PENDING);
			fragment.refreshView();
		}
	}
}
