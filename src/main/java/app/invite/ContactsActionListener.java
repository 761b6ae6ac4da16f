/*
 * Handles the contacts screen's buttons by action number. Action 0 pops the fragment's back stack.
 * Action 1 leaves the screen, either returning RESULT_OK or moving on to getting started or the GL
 * screen depending on the entry point. Any other action connects to every contact whose status is
 * NONE in one pass. Contacts with a user account are requested by user id and the rest are sent as
 * mail contacts, each group with its own ContactsCallback.
 */
package app.invite;

import android.app.Activity;
import android.view.View;

import app.activity.BaseFragmentActivity;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.state.RelationStatus;
import app.state.UserSpaces;
import app.tree.NavigationDispatcher;
import app.ui.ViewUtils;
import app.welcome.GettingStartedItem;
import amf.service.AmfBridge;

import com.lansano.api.amf.user.UserAmf;
import com.google.android.gms.internal.play_billing.C_2;

import java.util.ArrayList;
import java.util.List;

public final class ContactsActionListener implements View.OnClickListener {
	public final int action;
	public final ContactsListFragment fragment;
	public ContactsActionListener(ContactsListFragment fragment, int action) {
		this.action = action;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		switch (action) {
		case 0:
			ContactsListFragment fragment = this.fragment;
			fragment.popBackStack();
			break;
		case 1:
			fragment = this.fragment;
			BaseFragmentActivity activity = fragment.getActivity();
			// In this mode the activity returns RESULT_OK and closes, without any navigation.
			if (ViewUtils.useScaledOffset) {
				activity.setResult(Activity.RESULT_OK, null);
				activity.finish();
			} else {
				NavigationDispatcher executor = SessionManager.instance.executor;
				// Signup goes on to getting started; every other entry point records the
				// transition slideshow as shown if it was not yet, then reuses or creates the GL
				// controller.
				if (fragment.controller.entryPoint == ContactsEntryPoint.SIGNUP) {
					GettingStartedItem gettingStartedItem = new GettingStartedItem();
					gettingStartedItem.markInitialized();
					executor.finishActivityWithController(gettingStartedItem, activity);
				} else {
					if (!PreferenceStore.hasShownSlideshow()) {
						Boolean trueValue = true;
						PreferenceStore.putValue(trueValue, "HAS_SHOWN_TRANSITION_SLIDESHOW");
					}
					executor.reuseOrCreateGLController(activity, false);
				}
			}
			break;
		default:
			// Cleared so repeated taps cannot send the bulk requests twice.
			v.setOnClickListener(null);
			PearlUtils.toLogString("Connecting to everyone");
			fragment = this.fragment;
			fragment.controller.contacts.get(0);
			ArrayList mailContacts = new ArrayList();
			ArrayList userIds = new ArrayList();
			ArrayList userRows = new ArrayList();
			ArrayList mailRows = new ArrayList();
			// Rows that are not NONE are skipped, and the rest are split by whether a user account
			// matched. For example, three NONE rows, two of them with users, give two user ids and
			// one mail contact.
			for (ContactConnection contactConnection : (List<ContactConnection>) fragment.controller.contacts) {
				if (contactConnection.status == RelationStatus.NONE) {
					UserAmf userAmf = contactConnection.user;
					if (userAmf != null) {
						userIds.add(Integer.valueOf(userAmf.userId));
						userRows.add(contactConnection);
					} else {
						mailContacts.add(contactConnection.contact);
						mailRows.add(contactConnection);
					}
				}
			}
			// Both requests are sent even when their group is empty.
			AmfBridge.requestConnectionWithUserList(fragment.controller.session, userIds, new ContactsCallback(fragment, userRows, 0));

			Object[] params = { fragment.controller.session, mailContacts };
			C_2.D("addConnectionToMailContacts", new ContactsCallback(fragment, mailRows, 1), false).execute(params);

			UserSpaces currentUser = SessionManager.instance.currentUser;
			int size = userIds.size();
									
			// The count grows by every contact sent, 3 in the example above, before either answer
			// arrives.
			currentUser.addConnections(mailContacts.size() + size);
			// Shows the progress view and empties the button label once both requests are out.
			fragment.progressView.setVisibility(View.VISIBLE);
			fragment.actionButton.setText("");
		}
	}
}
