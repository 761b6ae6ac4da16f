package passwordrecovery;

import com.lansano.pearldroid.ui.signup.forgotpassword.SignupForgotPasswordActivity;

import signin.SignInController;

/** The lost-password screen's controller: its state is the state of the recovery email request. */
public final class ForgotPasswordController extends SignInController {
    public ForgotPasswordController() {
        markInitialized();
    }

    @Override
    public Class<SignupForgotPasswordActivity> getActivityClass() {
        return SignupForgotPasswordActivity.class;
    }
}
