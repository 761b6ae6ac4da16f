/*
 * Drives the forgot-password screen. tryToRecoverPassword checks the typed address, starts the
 * lookup with a MultiCallback built around the ForgotPasswordController, and stores a state number
 * on that controller. onControllerResumed later reads that state back through BitUtils.ordinal
 * and, depending on the case, clears the touch lock, shows an error dialog, switches the form
 * between its busy and idle layouts, or leaves for the success screen. The mRecovering flag links
 * these paths: tryToRecoverPassword sets it, dispatchTouchEvent reads it to drop input, and
 * several resumed states clear it.
 */
package com.lansano.pearldroid.ui.signup.forgotpassword;

import app.core.CacheHolder;

import app.callbacks.MultiCallback;

import com.lansano.pearldroid.R;
import passwordrecovery.ForgotPasswordController;

import app.actions.DispatchTask;

import app.activity.ActivityController;
import app.activity.BaseFragmentActivity;

import app.contacts.EditorActionDispatcher;

import app.core.SessionManager;

import app.pincode.MessageDialog;

import app.tree.NavigationDispatcher;

import signup.NavigationController;

import amf.service.AmfBridge;

import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lansano.pearldroid.ui.welcome.SlideshowActivity;
import com.google.android.gms.internal.play_billing.C_2;

import app.util.BitUtils;

public final class SignupForgotPasswordActivity extends BaseFragmentActivity {
   
    /**
     * Becomes true when a recovery attempt starts and stays true until one of the resumed states
     * clears it; while it is set, dispatchTouchEvent consumes each touch without delivering it.
     */
    public boolean mRecovering = false;
    
	@Override
	public final ActivityController createController(Bundle activityState) {
		// tryToRecoverPassword, onControllerResumed and showErrorDialog all cast controller to
		// this type.
		return new ForgotPasswordController();
	}

    public void goToLogin(View view) {
        SessionManager.instance.executor.showHomeActivity(this);
    }

	@Override
	public final void onInitialize() {
		setContentView(R.layout.activity_signup_forgot_password);
        SlideshowActivity.lockOrientation(this);
        findViewById(2131230861).setVisibility(View.INVISIBLE);
        final TextView message = (TextView) findViewById(2131231183);
        message.setText(2131624461);
        EditText email = (EditText) findViewById(R.id.signup_forgot_password_email);
        // deferred action on the email field, one second after display
        new Handler().postDelayed(new DispatchTask(email, 23), 1000);
        email.setOnEditorActionListener(new EditorActionDispatcher(this, 4));
	}

	@Override
	public final void onControllerActive() {
	}

	@Override
	public final void onBackPressed() {
		// Back does not close the screen; it opens the help fragment instead.
		SessionManager.instance.executor.showHelpFragment(this);
	}
	
	// touches are swallowed while a recovery request is running
	@Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
	    if( !mRecovering )
	        return super.dispatchTouchEvent(ev);
	    else
	        return mRecovering;
	}

    public void tryToRecoverPassword(View v) {
    	// Set before validation, so input stays blocked even when the address is rejected and no
    	// request is sent, until a resumed state clears it.
    	mRecovering = true;
        TextView emailTxt = (TextView) findViewById(R.id.signup_forgot_password_email);
        String email = emailTxt.getText().toString();
        int emailCheck;
        if (email.length() == 0) {
            emailCheck = 3;
        } else if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailCheck = 1;
        } else {
            emailCheck = 2;
        }
        if(BitUtils.matches(1, emailCheck)) {
            ForgotPasswordController forgotPwController = (ForgotPasswordController) controller;
            AmfBridge amf = CacheHolder.instance.userCache;
            // State 5 is set as soon as execute returns, not when a response arrives.
            C_2.D("sendLostPasswordEmail", new MultiCallback(forgotPwController, 21), false).execute(email);
            forgotPwController.setState(5);
        } else {
        	// BitUtils.matches against code 3 selects state 7; any other rejected input gets state
        	// 6.
        	if(BitUtils.matches(3, emailCheck)){
        		((ForgotPasswordController) controller).setState(7);
        	} else {
        		((ForgotPasswordController) controller).setState(6);
        	}
        }
    }

    @Override
	public final void onControllerResumed() {
        ForgotPasswordController forgotPwController = (ForgotPasswordController) controller;
        // The state last stored on the controller is mapped to a case index by BitUtils.ordinal;
        // showErrorDialog stores state 1 after each dialog it opens.
        switch (BitUtils.ordinal(forgotPwController.state)) {
        	case 0:
        		mRecovering = false;
        		break;
        	case 1: {
        		mRecovering = false;
        		// Besides the error dialog, this case restores the idle form: the login button
        		// gets its label back, the panel is hidden and the email field is editable again,
        		// which reverses case 4.
        		this.showErrorDialog(2131624463);
        		Button loginBtn = (Button) findViewById(R.id.signup_forgot_password_login_btn);
                loginBtn.setText(R.string.log_in);
                findViewById(R.id.signup_forgot_password_panel).setVisibility(View.GONE);
                findViewById(R.id.signup_forgot_password_email).setEnabled(true);
        		break;
        	}
        	case 2:
        		mRecovering = false;
        		break;
            case 3: {
                NavigationDispatcher navigation = SessionManager.instance.executor;
                // Leaves this screen with a NavigationController(2), the same type and argument
                // that SignupForgotPasswordSuccessActivity creates.
                navigation.finishActivityWithController(new NavigationController(2), this);
                break;
            }
        	case 4: {
        		Button loginBtn = (Button) findViewById(R.id.signup_forgot_password_login_btn);
                // Busy layout: the login button loses its label, the panel is shown and the email
                // field is locked.
                loginBtn.setText("");
                findViewById(R.id.signup_forgot_password_panel).setVisibility(View.VISIBLE);
                findViewById(R.id.signup_forgot_password_email).setEnabled(false);
        		break;
        	}
        	case 5:
        		mRecovering = false;
        		this.showErrorDialog(2131624463);
        		break;
        	case 6:
        		mRecovering = false;
        		this.showErrorDialog(2131624463);
        		break;
        	case 7: {
        		mRecovering = false;
        		this.showErrorDialog(2131624459);
        		Button loginBtn = (Button) findViewById(R.id.signup_forgot_password_login_btn);
                loginBtn.setText(R.string.log_in);
                findViewById(R.id.signup_forgot_password_panel).setVisibility(View.GONE);
                findViewById(R.id.signup_forgot_password_email).setEnabled(true);
        		break;
        	}
        	default:
        		break;
        }

	}
	
    public final void showErrorDialog(int message) {
        // The dialog is added under this class's simple name as its fragment tag; setting state 1
        // afterwards replaces the state that opened it, so the next resume no longer sees that
        // state.
        MessageDialog.newInstance(2131624464, message, 2131624462, null).show(getSupportFragmentManager(),
                SignupForgotPasswordActivity.class.getSimpleName());
        ((ForgotPasswordController) controller).setState(1);
    }
}
