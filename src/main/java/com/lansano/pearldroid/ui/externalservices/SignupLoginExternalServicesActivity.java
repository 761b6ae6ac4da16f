/*
 * Runs an external-service login or signup inside a WebView that shows the service's authorize
 * page. It is driven by a SignupLoginState controller holding the service, the login flag, the
 * authenticator, a step and an error resource id. Page events go to WebClientDelegate, and each
 * time the controller resumes, onControllerResumed turns the current step into a move: an error
 * screen, the signup form, the main screen, the progress overlay or a dialog. dismissPincode sizes
 * the Google pin-code area after layout and after configuration changes. Only the service name and
 * the login flag go into the saved state.
 */
package com.lansano.pearldroid.ui.externalservices;

import app.activity.ActivityController;
import app.activity.BaseFragmentActivity;
import app.avatar.WebClientDelegate;
import app.core.SessionManager;
import app.customize.PressTouchListener;
import app.externalservices.ExternalServiceAuthenticator;
import app.externalservices.ExternalServiceType;
import app.externalservices.ErrorActivityLauncher;
import app.externalservices.SignupLoginState;
import app.externalservices.ViewHeightAdjuster;
import app.tree.NavigationDispatcher;
import app.ui.ViewUtils;
import app.util2.ActionPolicy;
import app.util2.AppUtils;
import signup.NavigationController;
import signup.SignupController;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansano.api.amf.util.externalservices.UserTemplateAmf;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.login.LoginActivity;
import com.lansano.pearldroid.ui.welcome.SlideshowActivity;

/**
 * Suppresses the lint warning for the JavaScript that onInitialize enables.
 */
@SuppressLint("SetJavaScriptEnabled")
public final class SignupLoginExternalServicesActivity extends BaseFragmentActivity {

    public static final int initialState = 0;

    @Override
    public final ActivityController createController(Bundle bundle) {
        return new SignupLoginState(bundle);
    }

    @Override
    public final void onInitialize() {
        setContentView(R.layout.activity_signup_login_external_services);
        SlideshowActivity.lockOrientation(this);
        webView = (WebView) findViewById(R.id.popup);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The WebView keeps neither passwords nor form data typed into the service's page.
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        webView.setWebViewClient(new WebClientDelegate(this));
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnTouchListener(new PressTouchListener(1));
        progressView = findViewById(R.id.waiting_overlay);

    }

    @Override
    public final void onControllerActive() {
       
        // The authorize URL is loaded again on every activation of the controller.
        webView.loadUrl(((SignupLoginState) controller).authenticator.getAuthorizeUrl());
        TextView textView = (TextView) findViewById(R.id.TopBarTitle);

        if (((SignupLoginState) controller).login) {
            textView.setText(2131624522);
        }
        else {
            textView.setText(2131625130);
        }

        // Called here and from onConfigurationChanged, so the adjuster is attached once the layout
        // exists and again after each configuration change.
        dismissPincode();
    }

    @Override
    public final void onBackPressed() {
        NavigationDispatcher executor = SessionManager.instance.executor;
        if (((SignupLoginState) controller).login) {
            executor.showHomeActivity(this);
        }
        else {
            executor.startController(new NavigationController(0), this);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        dismissPincode();
    }

    @Override
    public final void onDestroy() {
        // Detaches the WebClientDelegate, which was built with this activity, before the activity
        // is destroyed.
        webView.setWebViewClient(null);
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SignupLoginState controller = (SignupLoginState) this.controller;
        // Stores the enum's toString, so the service must be set before state is saved.
        outState.putString("ExternalService", controller.service.toString());
        outState.putBoolean("Login", controller.login);
    }

    public WebView webView;
    public View progressView;
    /**
     * When true, onControllerResumed shows the dialog and skips every step check.
     */
    public boolean finishing;

    @Override
    public final void onControllerResumed() {
        if (finishing) {
            AppUtils.showDialog(getSupportFragmentManager(), "SignupLoginExternalServicesActivity", null);
            return;
        }
        // Steps 2 to 6 each have a branch below; any other value, such as 0 or 1, leaves the
        // screen as it is.
        int step = ((SignupLoginState) controller).step;
        if (step == 6) {
            // Authentication failed: open the error screen
            progressView.setVisibility(View.GONE);
            NavigationDispatcher executor = SessionManager.instance.executor;
            int errorResId = ((SignupLoginState) controller).errorResId;
            ErrorActivityLauncher errorController = new ErrorActivityLauncher();
            errorController.errorResId = errorResId;
            // The launcher carries the error id that SignupLoginErrorActivity shows in its
            // onControllerActive.
            errorController.markInitialized();
            executor.startController(errorController, this);
        }
        else if (step == 3) {
            // No account yet: continue with the signup form filled from the service
            progressView.setVisibility(View.GONE);
            NavigationDispatcher executor = SessionManager.instance.executor;
            ExternalServiceAuthenticator authenticator = ((SignupLoginState) controller).authenticator;
            SignupController signupController = new SignupController();
            signupController.externalService = authenticator;
            // At step 3 the authenticator's cache must hold a UserTemplateAmf, or this cast throws
            // ClassCastException.
            signupController.userTemplate = (UserTemplateAmf) authenticator.cache;
            signupController.fromExternalService = true;
            executor.startController(signupController, this);
        }
        else if (step == 4) {
            LoginActivity.goToMain(this);
            progressView.setVisibility(View.GONE);
        }
        else if (step == 2) {
            // Step 2 is the only step that shows the overlay; steps 3, 4 and 6 hide it, and step 5
            // leaves it as it was.
            progressView.setVisibility(View.VISIBLE);
        }
        else if (step == 5) {
            ActionPolicy.showDialogFragment(getSupportFragmentManager(), "SignupLoginExternalServicesActivity",
                    null);
        }
    }

    /**
     * Acts only for Google when ViewUtils.useScaledOffset is set, and does nothing before a
     * controller exists. It registers a ViewHeightAdjuster, with a dimension offset, on the
     * pin-code view's global layout, and each call registers one more.
     */
    public final void dismissPincode() {
        if (controller != null) {
            SignupLoginState controller2 = (SignupLoginState) controller;
            if (controller2.service == ExternalServiceType.GOOGLE && ViewUtils.useScaledOffset) {

                View pinCodeDisply = findViewById(R.id.pin_code_complete);
                LinearLayout pinCodeLayout = (LinearLayout) findViewById(R.id.PinCodeResult);
                int offset = getResources().getDimensionPixelSize(2131100173);
                final ViewHeightAdjuster adjuster = new ViewHeightAdjuster(pinCodeDisply, offset, pinCodeLayout);
                pinCodeDisply.getViewTreeObserver().addOnGlobalLayoutListener(adjuster);
            }

        }

    }

}
