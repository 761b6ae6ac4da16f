/*
 * Holds the node and parent that VisibilityFragment reads to enable its rows, and opens that
 * fragment. The no-argument constructor leaves both null, so the fragment treats every row as
 * unrestricted by them, and it turns animations off. The two-argument constructor stores both and
 * refreshes the fragment, and every state change refreshes it again.
 */
package app.newtree;

import android.os.Bundle;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import actions.ActionList;
import app.activity.BaseFragmentActivity;
import controller.ControllerState;
import controller.fragment.FragmentController;
import app.tree.PearlTree;

public final class VisibilityPresenter extends FragmentController {

	public final PearlTree parent;
	public final PearlTree node;

	public VisibilityPresenter() {
		super("SelectVisibilityFragment", ActionList.empty());
		parent = null;
		node = null;
		animParams.disabled = true;
	}

	public VisibilityPresenter(PearlTree node, PearlTree parent) {
		super("SelectVisibilityFragment", ActionList.empty());
		this.node = node;
		this.parent = parent;
		refreshFragment();
	}

	@Override
	public final void onNavigate(int id, BaseFragmentActivity activity) {
		// The Bundle returned for the id and the CONTROLLER_ID key becomes the new fragment's
		// arguments. The fragment is then passed on with the activity, the content view id and the
		// same tag string used for the controller.
		Bundle args = c0_2.k(id, "CONTROLLER_ID");
		VisibilityFragment fragment = new VisibilityFragment();
		fragment.setArguments(args);

		C_2.c(
			fragment,
			activity,
			android.R.id.content,
			"SelectVisibilityFragment");
	}

	@Override
	public final void onStateChanged(ControllerState state) {
		refreshFragment();
	}
}
