/*
 * Launch screen that picks the first step: with a stored "amfCookies" value it starts
 * LoginActivityBase at once, and otherwise it posts a Callback to run after the launch_delay
 * resource. The NavigationController it creates is initialized before it is returned as the
 * controller.
 */
package com.lansano.pearldroid.ui.launch;

import app.activity.ActivityController;
import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.login.LoginActivityBase;
import app.net.CookieStore;
import app.tree.NavigationDispatcher;
import com.lansano.pearldroid.R;
import signup.NavigationController;

import app.callback.Callback;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

public final class LaunchActivity extends BaseFragmentActivity {
    @Override
    public final ActivityController createController(Bundle bundle) {
        NavigationController navigationController = new NavigationController(1, false);
        // onInitialize runs here, so the controller is handed over already initialized.
        navigationController.onInitialize();
        return navigationController;
    }

    @Override
    public final void onControllerActive() {
        NavigationDispatcher executor = SessionManager.instance.executor;
        SharedPreferences prefs = CookieStore.instance.prefs;
        String amfCookies = prefs.getString("amfCookies", null);
        // A stored session cookie allows logging in right away
        if (amfCookies != null)
            executor.startController(new LoginActivityBase(false), this);
        else {
            Handler handler = new Handler();
            // postDelayed reads this value in milliseconds.
            int delay = this.getResources().getInteger(R.integer.launch_delay);
            Runnable launchRunnable = new Callback(this, executor, 20, false);
            handler.postDelayed(launchRunnable, delay);
        }
    }

    @Override
    public final void onInitialize() {
        // Above R means API 31 and later; the theme is set before setContentView so the layout
        // inflates with it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R)
            setTheme(R.style.LaunchTheme);
        setContentView(R.layout.activity_launch);
    }

    @Override
    public final void onControllerResumed() {

    }
}
