/*
 * Holds one row of the contacts list: the address-book contact, the matching user when one exists,
 * a mutable relation status and selection flag, and a fixed position index.
 */
package app.invite;

import app.state.RelationStatus;

import com.lansano.api.amf.user.ContactAmf;
import com.lansano.api.amf.user.UserAmf;

public final class ContactConnection {
	public final ContactAmf contact;
	public final UserAmf user;
	
	public RelationStatus status;
	public boolean selected;
	/**
	 * Key for the controller's image cache and for photo loads in ContactsAdapter.
	 */
	public final int index;
	public ContactConnection(ContactAmf c, UserAmf user, RelationStatus status, int index) {
		this.contact = c;
		this.user = user;
		this.status = status;
		this.index = index;
	}

	@Override
	public String toString() {
		return "ContactConnectionData[" + contact.firstName + ", " + contact.lastName + "]";
	}
}
