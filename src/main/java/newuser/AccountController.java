package newuser;

import app.navigation.AccountStateMonitor;

/**
 * The cycle of screens a new account goes through once it exists: whether it was shown, whether
 * it was completed, whether it may run, and the account state waiting for it.
 */
public final class AccountController {
	public boolean cycleShown;
	public boolean cycleCompleted;
	public boolean cycleEnabled;
	public Object pendingAccountState;

	public void setCycleEnabled(boolean enabled) {
		cycleEnabled = enabled;
	}

	/** Redraws what depends on the new account's state (the navigation bar of the map). */
	public static void refresh() {
		AccountStateMonitor.notifyDisplayChanged();
	}
}
