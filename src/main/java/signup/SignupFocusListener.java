/*
 * Reacts to focus changes on signup form fields, with the check picked by kind. Kind 0 checks
 * email, user name and password, 1 checks email, and any other value checks email and user name.
 * Each path either dismisses the pincode or updates the error message, depending on the activity's
 * validation codes.
 */
package signup;

import android.view.View;

import com.lansano.pearldroid.ui.signup.SignupFormActivity;

public final class SignupFocusListener implements View.OnFocusChangeListener {

    public final int kind;
    public final SignupFormActivity activity;

    public SignupFocusListener(SignupFormActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (kind) {
            case 0:
                validatePassword(hasFocus);
                break;
            case 1:
                if (activity.validateEmail() == 1) {
                    activity.dismissPincode();
                } else {
                    activity.updateErrorMessage();
                }
                break;
            default:
                if (activity.validateEmail() == 1 && activity.validateUsername() == 1) {
                    activity.dismissPincode();
                } else {
                    activity.updateErrorMessage();
                }
                break;
        }
    }

    private void validatePassword(final boolean hasFocus) {
        SignupController controller = (SignupController) activity.controller;
        // formValid is cleared on the first gain of focus, so all later changes run the full
        // check. For example, in, out, in dismisses once and then validates twice.
        if (hasFocus && controller.formValid) {
            activity.dismissPincode();
            controller.formValid = false;
            return;
        }
        // Here all three checks must return 3, while kinds 1 and 2 compare against 1.
        boolean allValid = activity.validateEmail() == 3
                && activity.validateUsername() == 3
                && activity.validatePassword() == 3;
        if (allValid) {
            activity.dismissPincode();
        } else {
            activity.updateErrorMessage();
        }
    }

}
