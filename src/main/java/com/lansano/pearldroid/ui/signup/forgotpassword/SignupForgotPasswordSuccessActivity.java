/*
 * Shows the confirmation screen that follows a password-reset request, with fixed message texts
 * and a clickable logo. goToLogin leads to the home activity, and registerWithEmail replaces this
 * screen with a SignupController through the navigation dispatcher.
 */
package com.lansano.pearldroid.ui.signup.forgotpassword;

import com.lansano.pearldroid.R;
import developeroptions.SyncActionListener;

import app.core.SessionManager;

import app.tree.NavigationDispatcher;

import signup.NavigationController;
import signup.SignupController;

import app.activity.ActivityController;
import app.activity.BaseFragmentActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.pearldroid.ui.welcome.SlideshowActivity;

public final class SignupForgotPasswordSuccessActivity extends BaseFragmentActivity {
    @Override
	public final ActivityController createController(Bundle activityState) {
		// Matches the NavigationController(2) that SignupForgotPasswordActivity passes when it
		// finishes.
		return new NavigationController(2);
	}

    public void goToLogin(View view) {
        SessionManager.instance.executor.showHomeActivity(this);
    }

	@Override
	public final void onInitialize() {
		setContentView(R.layout.activity_signup_forgot_password_success);
        SlideshowActivity.lockOrientation(this);
        ImageView mainLogo = (ImageView) findViewById(2131230861);
        mainLogo.setVisibility(View.VISIBLE);
        // The forgot-password screen hides this view; here it is shown and forwards clicks to a
        // SyncActionListener bound to this activity.
        mainLogo.setOnClickListener(new SyncActionListener(3, this));
		final TextView message = (TextView) findViewById(2131231183);
		message.setText(2131624458);
        final TextView submessage = (TextView) findViewById(R.id.signup_forgot_password_success_submessage);
        submessage.setText(2131624457);
	}

    @Override
	public final void onControllerActive() {
	}
    
	@Override
	public final void onControllerResumed() {
        // nothing to do here
	}

	@Override
	public final void onBackPressed() {
		// Back opens the help fragment rather than closing the activity.
		SessionManager.instance.executor.showHelpFragment(this);
	}
	
    public void registerWithEmail(View v) {
        NavigationDispatcher navigation = SessionManager.instance.executor;
        navigation.finishActivityWithController(new SignupController(), this);
    }
}
