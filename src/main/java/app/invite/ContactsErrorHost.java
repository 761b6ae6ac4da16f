/*
 * Controller that holds the NodeInfo shown by ContactRowFragment. On navigation it creates that
 * fragment with a bundle built from the controller id and the "CONTROLLER_ID" key. It then passes
 * the fragment to C_2.c0 together with the activity, the content view id and the
 * "ContactsListErrorFragment" tag.
 */
package app.invite;

import android.os.Bundle;

import app.activity.BaseFragmentActivity;
import controller.fragment.FragmentController;
import nodeinfo.NodeInfo;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

public final class ContactsErrorHost extends FragmentController {

	/**
	 * Must be set before ContactRowFragment builds its view, which reads its icon, text and title.
	 */
	public NodeInfo info;
	
	public ContactsErrorHost(String tag) {
		super(tag);
	}
	
	@Override
	public final void onNavigate(int controllerId, BaseFragmentActivity activity) {
		Bundle createControllerFragmentBundle = c0_2.k(controllerId, "CONTROLLER_ID");
		ContactRowFragment contactRowFragment = new ContactRowFragment();
		contactRowFragment.setArguments(createControllerFragmentBundle);
		C_2.c0(contactRowFragment, activity, android.R.id.content, "ContactsListErrorFragment");
	}
}
