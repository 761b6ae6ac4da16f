/*
 * Navigation target that opens ContactsListActivity and carries the contact list and entry point
 * to it; only the two-argument constructor marks it initialized.
 */
package app.invite;

import app.activity.ActivityController;

import com.lansano.pearldroid.ui.connections.invite.ContactsListActivity;

import java.util.List;

public final class ContactsListScreen extends ActivityController {

	public boolean handled;
	public List contacts;
	public ContactsEntryPoint type;
	
	public ContactsListScreen() {
	}
	
	public ContactsListScreen(List contacts, ContactsEntryPoint type) {
		this.contacts = contacts;
		this.type = type;
		markInitialized();
	}

	@Override
	public final Class getActivityClass() {
		return ContactsListActivity.class;
	}	
}
