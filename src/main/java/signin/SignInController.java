package signin;

import app.activity.ActivityController;

/**
 * The state of an account request (int enum codes: 4 done, 2 refused, 8 request error, 5 sent,
 * ...); each new state is shown by the controller's activity.
 */
public abstract class SignInController extends ActivityController {
    public int state = 1;

    public final void setState(int state) {
        this.state = state;
        refreshCurrentActivity();
    }
}
