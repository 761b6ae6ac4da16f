/*
 * Receives the results of the two bulk requests from ContactsActionListener: kind 0 for user-id
 * connections, kind 1 for mail contacts. Kind 0 sets hasLoaded and kind 1 sets hasPermission, on
 * success or failure. Each calls setInviteLabel(true) only if the other flag is already set. On
 * success each row in contacts is marked ACCEPTED for kind 0 or PENDING for kind 1 before the
 * fragment redraws.
 */
package app.invite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.net.ResultCallback;
import app.state.RelationStatus;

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
			fragment.hasLoaded = true;
			if (fragment.hasPermission) {
				fragment.setInviteLabel(true);
			}
			break;
		default:
			fragment.hasPermission = true;
			if (fragment.hasLoaded) {
				fragment.setInviteLabel(true);
			}
		}
	}
	
	@Override
	public final void onSuccess(Object o) {
		switch (kind) {
		case 0:
			List o2 = (List) o;
			Iterator iterator2 = contacts.iterator();
			while (true) {
				if (!iterator2.hasNext()) {
					fragment.hasLoaded = true;
					if (fragment.hasPermission) {
						fragment.setInviteLabel(true);
					}
					// Only kind 0 reloads the contacts before redrawing; kind 1 only redraws.
					fragment.refreshContacts();
					fragment.refreshView();
					break;
				}
				fragment.controller.setPhotoForContact((ContactConnection) iterator2.next(), RelationStatus.ACCEPTED);
			}
			break;
		default:
			Iterator iterator = contacts.iterator();
			while (true) {
				if (!iterator.hasNext()) {
					fragment.hasPermission = true;
					if (fragment.hasLoaded) {
						fragment.setInviteLabel(true);
					}
					fragment.refreshView();
					break;
				}
				fragment.controller.setPhotoForContact((ContactConnection) iterator.next(), RelationStatus.PENDING);
			}
		}
	}
}
