/*
 * Watches a signup form field's text, with the behaviour picked by kind. Every change dismisses
 * the pincode. For kinds other than 0, it first compares the new text with the text the
 * controller's userNameCheck last checked. The other hooks do nothing.
 */
package signup;

import android.text.Editable;
import android.text.TextWatcher;

import app.account.AccountCreator;
import app.database.PearlUtils;

import com.lansano.pearldroid.ui.signup.SignupFormActivity;

public final class SignupTextWatcher implements TextWatcher {
    public final int kind;
	public final SignupFormActivity activity;

	public SignupTextWatcher(SignupFormActivity controller, int kind) {
		this.kind = kind;
        this.activity = controller;
	}

	@Override
	public void afterTextChanged(Editable s) {
        switch (kind) {
            case 0:
                validateEditable(s);
                break;
            default:
               checkEditable(s);
                break;
        }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (kind) {
            case 0:
                break;
            default:
                checkCharSequence(start, count, after, s);
                break;
        }
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (kind) {
            case 0:
                activity.dismissPincode();
                break;
            default:
                checkCounts(start, before, count, s);
                activity.dismissPincode();
                break;
        }
	}

    private void validateEditable(final Editable s) {
        // do nothing
    }

    private void checkEditable(final Editable s) {
        // do nothing
    }

    private void checkCharSequence(final int start, final int count, final int after, final CharSequence s) {
        // do nothing
    }

    private void checkCounts(final int start, final int before, final int count, final CharSequence s) {
        AccountCreator user = ((SignupController) activity.controller).userNameCheck;
        // a finished availability check no longer applies once the text differs
        if (user.status == 2 && !s.toString().equals(user.email)) {
            PearlUtils.toLogString("invalidateUserNameAvailabilityCheck");
            // Clearing email and setting status to 1 makes the check start over. For example,
            // after a finished check, typing one more character resets it, while a change that
            // leaves the same text keeps it.
            user.email = null;
            user.status = 1;
        }

    }

}
