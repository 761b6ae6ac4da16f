/*
 * Asks for a PIN the first time an instance post-resumes, unless the last recorded pause was
 * within a second or the PINCODE preference is not positive; dismissPincode logs out and finishes.
 */
package app.activity;

import app.runnable.ActionRunnable;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.pincode.PinCodeDialog;
import app.ui.ViewUtils;

import java.util.HashSet;

public abstract class PincodeActivity extends BaseFragmentActivity {
	/**
	 * Holds this activity while its PIN check has been handled; dismissPincode removes it.
	 */
	public final HashSet pincodeShown = new HashSet();
	public boolean trackPauseTime = false;

	@Override
	public void onPause() {
		super.onPause();
		if (this.trackPauseTime) {
			ViewUtils.sLastCallTime = System.currentTimeMillis();
		}

	}

	@Override
	final public void onPostResume() {
		super.onPostResume();
		if (!this.pincodeShown.contains(this)) {
			this.pincodeShown.add(this);
			final ActionRunnable onPinCodeValidated = new ActionRunnable(this, 10);
			long currentTime = System.currentTimeMillis();
			long diff = currentTime - ViewUtils.sLastCallTime;
			// Example: pause recorded at 10000 ms and resume at 10600 ms gives diff 600, so no PIN
			// is asked; a negative diff falls through to the preference check.
			if (diff >= 0L && diff <= 1000L) {
				onPinCodeValidated.run();
			} else if ((Integer)PreferenceStore.getValue(-1, "PINCODE") > 0) {
				PinCodeDialog.newInstance(4, onPinCodeValidated).e0(getSupportFragmentManager(), "PincodeDialogFragment");
			} else {
				onPinCodeValidated.run();
			}

		}
	}

	public void dismissPincode() {
		this.pincodeShown.remove(this);
		SessionManager.instance.logout();
		this.finish();
	}
}
