package app.invite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.net.ResultCallback;
import app.state.RelationStatus;

/**
 * Handles one half of the bulk request: kind 0 for users, other kinds for mail. The invite label
 * changes only once both halves have returned.
 */
public final class ContactsCallback implements ResultCallback {

	public final int kind;
	public final ArrayList contacts;
	public final ContactsListFragment fragment;

	public ContactsCallback(ContactsListFragment fragment, ArrayList contacts, int kind) {
		this.kind = kind;
		this.fragment = fragment;
		this.contacts = contacts;
	}
	
	@Override
	public final void fail(Exception exception) {
		switch (kind) {
		case 0:
			ContactsListFragment contactsListFragment = fragment;
			contactsListFragment.hasLoaded = true;
			if (contactsListFragment.hasPermission) {
				contactsListFragment.setInviteLabel(true);
			}
			break;
		default:
			contactsListFragment = fragment;
			contactsListFragment.hasPermission = true;
			if (contactsListFragment.hasLoaded) {
				contactsListFragment.setInviteLabel(true);
			}
		}
	}
	
	@Override
	public final void onSuccess(Object o) {
		switch (kind) {
		case 0:
			// Every row sent becomes ACCEPTED. The returned list itself is not read.
			List o2 = (List) o;
			Iterator iterator2 = contacts.iterator();
			while (true) {
				ContactsListFragment contactsListFragment = fragment;
				if (!iterator2.hasNext()) {
					contactsListFragment.hasLoaded = true;
					if (contactsListFragment.hasPermission) {
						contactsListFragment.setInviteLabel(true);
					}
					contactsListFragment.refreshContacts();
					contactsListFragment.refreshView();
					break;
				}
				contactsListFragment.controller.setPhotoForContact((ContactConnection) iterator2.next(), RelationStatus.ACCEPTED);
			}
			break;
		default:
			// Invited rows become PENDING. Only the view is refreshed here, not the contacts.
			Iterator iterator = contacts.iterator();
			while (true) {
				ContactsListFragment contactsListFragment = fragment;
				if (!iterator.hasNext()) {
					contactsListFragment.hasPermission = true;
					if (contactsListFragment.hasLoaded) {
						contactsListFragment.setInviteLabel(true);
					}
					contactsListFragment.refreshView();
					break;
				}
				contactsListFragment.controller.setPhotoForContact((ContactConnection) iterator.next(), RelationStatus.PENDING);
			}
		}
	}
}
