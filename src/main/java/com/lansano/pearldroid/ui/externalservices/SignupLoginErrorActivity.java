/*
 * Error screen for a failed external-service signup or login; the message's string resource id
 * travels in an ErrorActivityLauncher controller. createController rebuilds that controller from
 * the "StringErrorId" bundle entry, onSaveInstanceState writes the same entry back, and
 * onControllerActive puts the id into the error text view. The back key and the login and signup
 * handlers all leave through the session's NavigationDispatcher.
 */
package com.lansano.pearldroid.ui.externalservices;

import app.activity.ActivityController;
import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.core.SessionManager;
import app.externalservices.ErrorActivityLauncher;
import app.search.ui.TouchHandler;
import app.tree.NavigationDispatcher;
import signup.NavigationController;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.welcome.SlideshowActivity;

public class SignupLoginErrorActivity extends BaseFragmentActivity {

    @Override
    public final void onInitialize() {
        setContentView(R.layout.activity_signup_login_error);
        SlideshowActivity.lockOrientation(this);
        ImageView backButton = (ImageView) findViewById(R.id.TopBarBackIcon);
        backButton.setOnTouchListener(new TouchHandler(this, 1));

        TextView titleText = (TextView) findViewById(R.id.TopBarTitle);
        titleText.setText(2131625138);
    }

    @Override
    public final void onBackPressed() {
        NavigationDispatcher executor = SessionManager.instance.executor;
        executor.showHelpFragment(this);
    }

    @Override
    public final ActivityController createController(Bundle bundle) {
        ErrorActivityLauncher controller = new ErrorActivityLauncher();
        // The bundle must hold the id; getInt gives 0 when the "StringErrorId" key is absent.
        Assertions.checkNotNullWithMessage(bundle, "bundle is null when building controller");
        controller.errorResId = bundle.getInt("StringErrorId");
        // Marked initialized here, as SignupLoginExternalServicesActivity also does for the
        // launcher it builds on failure.
        controller.markInitialized();
        return controller;
    }

    public void login(View v) {
        NavigationDispatcher executor = SessionManager.instance.executor;
        executor.showHomeActivity(this);
    }

    public void signup(View v) {
        NavigationDispatcher executor = SessionManager.instance.executor;
        // Restarts signup with NavigationController(0), the same step
        // SignupLoginExternalServicesActivity takes on back during a signup.
        executor.startController(new NavigationController(0), this);
    }

    @Override
    public final void onControllerActive() {
        int rid = ((ErrorActivityLauncher) controller).errorResId;
        TextView tv = (TextView) findViewById(R.id.signup_error_block);
        tv.setText(rid);

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("StringErrorId", ((ErrorActivityLauncher) controller).errorResId);
    }

    @Override
    public final void onControllerResumed() {

    }

}
