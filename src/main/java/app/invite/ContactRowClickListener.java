/*
 * Handles a click on one contact row's action button. Kind 0 connects to or invites the row's
 * contact. When the contact has a user account it requests a connection by user id; otherwise it
 * sends the contact through the call named addConnectionToMailContacts. Both paths report to an
 * InvitationCallback, which refreshes the fragment. Any other kind executes the call named
 * sendInvitation with the current user, the contact's first name, a tree node id and the user's
 * id.
 */
package app.invite;

import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import app.background.BackgroundTask;
import app.callbacks.MultiCallback;
import app.core.SessionManager;
import app.database.PearlUtils;
import amf.service.AmfBridge;
import app.state.UserSpaces;
import app.tree.NodeId;
import app.tree.TreeNode;

import com.lansano.api.amf.user.ContactAmf;
import com.lansano.api.amf.user.UserAmf;
import com.google.android.gms.internal.play_billing.C_2;

public final class ContactRowClickListener implements View.OnClickListener {
	
	public final int kind;
	public final ContactConnection contact;
	public final ContactsListFragment fragment;
	
	public ContactRowClickListener(ContactsListFragment fragment, ContactConnection c, int kind) {
		this.kind = kind;
		this.fragment = fragment;
		this.contact = c;
	}

	@Override
	public final void onClick(View v) {
		Button button;
		switch (kind) {
		case 0:
			button = (Button) v;
			// Removing the listener first means later taps on the same button send no duplicate
			// request.
			button.setOnClickListener(null);
			ContactConnection contactConnection = this.contact;
			ContactAmf contactAmf = contactConnection.contact;
			UserAmf user = contactConnection.user;
			if (user != null) {
				PearlUtils.toLogString("Connecting to", user.login);
				// The connection count is raised before the server answers;
				// InvitationCallback.fail does not lower it.
				SessionManager.instance.currentUser.addConnections(1);
				ArrayList userIds = new ArrayList();
				userIds.add(Integer.valueOf(user.userId));
				// Callback kind 0 marks the row ACCEPTED on success; kind 1 below marks it
				// PENDING.
				AmfBridge.requestConnectionWithUserList(this.fragment.controller.session, userIds, new InvitationCallback(this, 0));
			} else {
				PearlUtils.toLogString("Inviting", contactAmf.lastName, "at the adress", contactAmf.firstName);
				Object[] params = new Object[2];
				ArrayList contacts = new ArrayList();
				contacts.add(contactAmf);
				params[0] = this.fragment.controller.session;
				params[1] = contacts;
				C_2.D("addConnectionToMailContacts", new InvitationCallback(this, 1), false).execute(params);
			}
			break;
		default:
			ArrayList<String> withFirstname = new ArrayList<String>();
			withFirstname.add(contact.contact.firstName);
			NodeId root = SessionManager.instance.eventBus.getWorkspace().getTree().rootNode.getRootId();
			TreeNode current = SessionManager.instance.selectionEventHandler.selectedItem;
			if (current != null) {
				ContactsEntryPoint type = this.fragment.controller.entryPoint;
				ContactsEntryPoint entryPoint = ContactsEntryPoint.READER_TEAMUP;
				// For both team-up entry points the invitation targets the selected node's
				// textbook id instead of the workspace root; with no selection the root is kept.
				if ((type == entryPoint) || (type == ContactsEntryPoint.READER_TEAMUP_PRIVATE)) {
					root = current.getModel().getMedalTextbook();
				}
			}
			Object[] params = new Object[4];
			UserSpaces currentUser = SessionManager.instance.currentUser;
			params[0] = AmfBridge.toUserAmf(currentUser);
			params[1] = withFirstname;
			params[2] = root;
			int userId = (int) currentUser.key.id;
			BackgroundTask sendInvitation = C_2.D("sendInvitation", new MultiCallback(this, 3), false);
			// The params order is current user, list of names, node id, then user id.
			params[3] = userId;
			sendInvitation.execute(params);
		}
	}
	
}
