/*
 * An ActivityController whose kind picks the screen it opens: 0 the signup choice screen, 1 the
 * launch screen, 2 the forgot-password success screen, and any other value a test screen. The
 * one-argument constructor marks it initialized at once. The two-argument one ignores its flag and
 * leaves initialization to onInitialize.
 */
package signup;

import app.activity.ActivityController;

import com.lansano.pearldroid.activity.TestActivity;
import com.lansano.pearldroid.ui.launch.LaunchActivity;
import com.lansano.pearldroid.ui.signup.SignupWithFbTwEmailActivity;
import com.lansano.pearldroid.ui.signup.forgotpassword.SignupForgotPasswordSuccessActivity;

public final class NavigationController extends ActivityController {

    public final int kind;

    public NavigationController(int kind, boolean flag) {
        this.kind = kind;
    }

    @Override
    public Class<?> getActivityClass() {
        switch (kind) {
            case 0:
                return SignupWithFbTwEmailActivity.class;
            case 1:
                return LaunchActivity.class;
            case 2:
                return SignupForgotPasswordSuccessActivity.class;
            default:
                return TestActivity.class;
        }
    }

    public NavigationController(int kind) {
        this.kind = kind;
        // Both branches call markInitialized, so every kind is initialized the same way.
        switch (kind) {
            case 2:
                markInitialized();
                break;
            default:
                markInitialized();
                break;
        }
    }

    /** Completes the two-argument construction: the controller is marked initialized. */
    public void onInitialize() {
        markInitialized();
    }
}
