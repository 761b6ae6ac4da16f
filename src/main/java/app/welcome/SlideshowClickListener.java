package app.welcome;

import android.view.View;

import app.core.SessionManager;
import app.tree.NavigationDispatcher;

import com.lansano.pearldroid.ui.welcome.SlideshowActivity;

import signup.NavigationController;

/**
 * Click handler for slideshow buttons; action 0 navigates through a NavigationDispatcher, and any
 * other value calls open.
 */
public final class SlideshowClickListener implements View.OnClickListener {
    public final SlideshowActivity activity;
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
                    NavigationController navigation = SessionManager.instance.navigation;
                    navigation.navigate(new NavigationDispatcher(0), activity);
                    break;
                }
            default:
                SessionManager.instance.navigation.open(activity);
                break;
        }
    }
}
