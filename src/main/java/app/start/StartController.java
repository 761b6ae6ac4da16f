package app.start;

import app.activity.ActivityController;
import com.lansano.pearldroid.ui.welcome.WelcomeAnimationActivity;

/** Opens the start screen, the one with the sign-up and log-in buttons. */
public final class StartController extends ActivityController {
    public StartController() {
        markInitialized();
    }

    @Override
    public Class getActivityClass() {
        return WelcomeAnimationActivity.class;
    }
}
