/*
 * Holds a failure code and the node it concerns, and shows the failure popup for them. onNavigate
 * packs the navigation id into a Bundle under "CONTROLLER_ID", gives it to a new
 * FailureFragmentView, and passes that view, the activity and android.R.id.content with the tag
 * "FailureFragment" to C_2.c0. popBack runs the base pop first, then drops a fixed set of flow
 * controllers from the session-wide dispatcher by tag.
 */
package app.fragment;

import app.tree.NavigationDispatcher;

import app.tree.TreeNode;
import app.core.SessionManager;
import app.activity.BaseFragmentActivity;
import controller.fragment.FragmentController;

import android.os.Bundle;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

public final class FailureFragment extends FragmentController {
	public final TreeNode account;
	public final int errorCode;
	
	/**
	 * Only stores its arguments; the view later reads errorCode and account directly from these
	 * public fields.
	 */
	public FailureFragment (int errorCode, TreeNode account) {
		super("FailureFragment");
		this.account = account;
		this.errorCode = errorCode;
	}
	
	@Override
	public final void onNavigate (int id, BaseFragmentActivity ui) {
		Bundle args = c0_2.k(id, 
				"CONTROLLER_ID");
		FailureFragmentView initFragment = new FailureFragmentView();
		initFragment.W(args);
		C_2.c0(initFragment, ui, android.R.id.content, "FailureFragment");
	}
	
	@Override
	public final void popBack (boolean animate) {
		super.popBack(animate);
		NavigationDispatcher dispatcher = SessionManager.instance.executor;
		dispatcher.unregisterControllerByTag("PickFragment");
		dispatcher.unregisterControllerByTag("ChangePrivacyFragment");
		dispatcher.unregisterControllerByTag("ChangePrivacyMoveFragment");
		dispatcher.unregisterControllerByTag("NewPearltreeFragment");
		dispatcher.unregisterControllerByTag("PlacePearltreeFragment");
		// Error codes 17 and 18 keep MoveController registered; every other code unregisters it as
		// well.
		switch (errorCode) {
			case 17:
			case 18:
				break;
			default: dispatcher.unregisterControllerByTag("MoveFragment");
		}
	}
}
