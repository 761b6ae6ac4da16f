/*
 * First signup screen with four buttons, Facebook, Twitter, external email and sign-in, each given
 * an ExternalLoginClickListener with index 0 to 3; the terms text is made clickable once the
 * controller is active.
 */
package com.lansano.pearldroid.ui.signup;

import app.activity.ActivityController;
import app.activity.BaseFragmentActivity;

import app.core.SessionManager;

import signup.ExternalLoginClickListener;
import signup.NavigationController;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.welcome.SlideshowActivity;

public final class SignupWithFbTwEmailActivity extends BaseFragmentActivity {

    /**
     * Uses NavigationController(0), the same controller the signup form finishes with when back is
     * pressed.
     */
    @Override
    public final ActivityController createController(Bundle b) {
        return new NavigationController(0);
    }

    /**
     * Back shows the help fragment through the session executor, and the default back handling is
     * not called.
     */
    @Override
    public final void onBackPressed() {
        SessionManager.instance.executor.showHelpFragment(this);
    }

    @Override
    public final void onInitialize() {
        setContentView(R.layout.activity_signup_with_facebook_twitter_or_email);
        SlideshowActivity.lockOrientation(this);
        findViewById(R.id.sdk_tracker_container).setVisibility(View.INVISIBLE);

        TextView header = (TextView) findViewById(R.id.branding_caption);
        header.setText(R.string.ftu_signup_headline);

        findViewById(R.id.signup_with_facebook_button)
                .setOnClickListener(new ExternalLoginClickListener(this, 0));
        findViewById(R.id.signup_with_twitter_button)
                .setOnClickListener(new ExternalLoginClickListener(this, 1));
        findViewById(R.id.signup_with_external_email_button)
                .setOnClickListener(new ExternalLoginClickListener(this, 2));
        findViewById(R.id.signin_button)
                .setOnClickListener(new ExternalLoginClickListener(this, 3));
    }

    /**
     * Nothing on this screen depends on controller state after a resume.
     */
    @Override
    public final void onControllerResumed() {

    }

    @Override
    public final void onControllerActive() {
        TextView txtView = (TextView) findViewById(R.id.signup_terms);
        txtView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
