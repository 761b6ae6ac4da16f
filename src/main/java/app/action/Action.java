package app.action;

import app.account.LoginManager;
import app.activity.BaseFragmentActivity;
import app.login.LoginActivityBase;
import app.login.LoginHelper;
import pincode.ConfirmListener;

/**
 * The answer to the network failure dialog of a login screen: kind 21 for the automatic login,
 * kind 22 for the login form. The failure is cleared, so the dialog does not show again on the
 * next resume.
 */
public final class Action implements ConfirmListener {
	public final BaseFragmentActivity activity;
	public final int kind;

	public Action(BaseFragmentActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public void onConfirmed() {
		LoginManager loginManager = kind == 21
				? ((LoginActivityBase) activity.controller).loginHelper
				: ((LoginHelper) activity.controller).loginHelper;
		loginManager.networkFailed = false;
	}
}
