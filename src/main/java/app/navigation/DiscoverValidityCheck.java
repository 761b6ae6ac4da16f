/*
 * Runs the isUserDiscoverValid request for an AccountStateMonitor, with itself as the result
 * callback, and writes the Boolean answer into the monitor's discoverValid. pending blocks a new
 * request until onSuccess or fail runs. lastChecked and timeoutHandler are read by
 * AccountStateMonitor.onAccountEmptyChanged to decide whether to schedule another check.
 */
package app.navigation;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.net.ResultCallback;

import com.google.android.gms.internal.play_billing.C_2;

import android.os.Handler;

import java.util.Date;

public final class DiscoverValidityCheck implements ResultCallback {
	public final AccountStateMonitor accountState;
	public boolean pending;
	public Date lastChecked;
	public Handler timeoutHandler;

	public DiscoverValidityCheck(AccountStateMonitor monitor) {
		accountState = monitor;
	}

	/**
	 * Never checked counts as stale. Otherwise the check is stale more than 10000 ms after the
	 * last request started; at exactly 10000 ms it is not, since the test is strict.
	 */
	public final boolean isStale() {
		if (lastChecked != null) {
			long now = (new Date()).getTime();
			long ms = lastChecked.getTime();
			return now - ms > 10000L;
		}
		return true;
	}

	/**
	 * The result must be a Boolean. true also clears bit 4 and notifies the display, while false
	 * only records the value.
	 */
	@Override
	public final void onSuccess(Object result) {
		Boolean value = (Boolean) result;
		pending = false;
		accountState.discoverValid = value.booleanValue();
		if (value.booleanValue()) {
			AccountStateMonitor.updateAccountButtonFlags(4, false);
			AccountStateMonitor.notifyDisplayChanged();
		}
	}

	/**
	 * Clearing pending lets the next request go out; discoverValid keeps its previous value.
	 */
	@Override
	public final void fail(Exception ex) {
		pending = false;
		PearlUtils.logTagged(ex, "isUserDiscoverValid onFailure");
	}

	public final void requestValidation() {
		boolean isPending = pending;
		if (!isPending) {
			pending = true;
			// lastChecked is stamped when the request starts, not when it answers.
			lastChecked = new Date();
			// Clearing the marker lets onAccountEmptyChanged schedule a later check again.
			timeoutHandler = null;

			if (SessionManager.instance.currentUser != null) {
				C_2.D("isUserDiscoverValid", this, false).execute();
				return;
			}
			// Without a user, fail(null) still resets pending so later requests are not blocked.
			this.fail(null);
		}
	}


}
