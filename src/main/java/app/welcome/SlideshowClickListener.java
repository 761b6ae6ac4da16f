/*
 * Each click builds a fresh controller and hands it, with the stored activity, to the shared
 * SessionManager.instance.executor to be started. The action is fixed at construction.
 */
package app.welcome;

import android.view.View;

import app.core.SessionManager;
import app.login.LoginHelper;
import app.tree.NavigationDispatcher;

import com.lansano.pearldroid.ui.welcome.SlideshowActivity;

import signup.NavigationController;

/**
 * Click handler for slideshow buttons; action 0 opens the signup screen (NavigationController 0),
 * and any other value the login screen (LoginHelper).
 */
public final class SlideshowClickListener implements View.OnClickListener {
    public final SlideshowActivity activity;
    /**
     * Only 0 is special; every other value, negative ones included, falls to the login branch.
     */
    public final int action;

    public SlideshowClickListener(SlideshowActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                {
                    NavigationDispatcher navigation = SessionManager.instance.executor;
                    // A new NavigationController is created per click, so repeated taps each start
                    // their own instance.
                    navigation.startController(new NavigationController(0), activity);
                    break;
                }
            default:
                SessionManager.instance.executor.startController(new LoginHelper(), activity);
                break;
        }
    }
}
