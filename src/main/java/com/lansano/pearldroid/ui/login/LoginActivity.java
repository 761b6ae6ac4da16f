/*
 * Manual login form. performLogin reads the fields, shows the loading state, sets the LoginManager
 * state to 2 and sends the "login" request with a LoginCallback. Each resume of the LoginHelper
 * controller then maps the LoginManager and AccountLoader flags onto the form: a spinner, a dialog
 * for invalid login, failure or network error, a retry dialog, or goToMain once the account is
 * ready. showLoadingState and hideLoadingState swap the button text for the progress bar and lock
 * or unlock both fields. goToMain is static and is also used by ExternalServiceInNavAuthenticator
 * and SignupLoginExternalServicesActivity.
 */
package com.lansano.pearldroid.ui.login;

import app.action.Action;

import app.account.AccountLoader;
import app.account.LoginCallback;
import app.account.LoginManager;
import app.activity.ActivityController;
import app.activity.BaseFragmentActivity;
import app.contacts.EditorActionDispatcher;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.database.PearlUtils;
import pincode.ConfirmListener;
import app.pincode.MessageDialog;
import app.tree.NavigationDispatcher;
import app.net2.DrawableUtils;
import app.util.PasswordUtils;
import app.util2.ActionPolicy;
import app.util2.AppUtils;
import amf.service.AmfBridge;
import app.login.LoginClickListener;
import app.login.LoginHelper;
import app.version.Dispatcher;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.welcome.SlideshowActivity;
import com.google.android.gms.internal.play_billing.C_2;

public final class LoginActivity extends BaseFragmentActivity {

    public static final int initialState = 0;

    /**
     * Empties the button label while the progress bar shows, and disables both fields so they
     * can't be edited during the request.
     */
    public final void showLoadingState() {
        ((Button) findViewById(R.id.login_button)).setText("");
        findViewById(R.id.workInProgressBar).setVisibility(View.VISIBLE);
        EditText username = (EditText) findViewById(R.id.username);
        EditText password = (EditText) findViewById(R.id.password);
        username.setEnabled(false);
        password.setEnabled(false);
    }

    /**
     * Undoes showLoadingState by restoring the label, hiding the bar and enabling the fields
     * again.
     */
    public final void hideLoadingState() {
        ((Button) findViewById(R.id.login_button)).setText(R.string.log_in);
        findViewById(R.id.workInProgressBar).setVisibility(View.GONE);
        EditText username = (EditText) findViewById(R.id.username);
        EditText password = (EditText) findViewById(R.id.password);
        username.setEnabled(true);
        password.setEnabled(true);
    }

    @Override
    public final void onInitialize() {
        setContentView(R.layout.activity_login);
        SlideshowActivity.lockOrientation(this);
        // Starts the form in its editable state.
        hideLoadingState();

        findViewById(R.id.forget_password).setOnClickListener(
                new LoginClickListener(this, 4));
        findViewById(R.id.login_logo).setOnClickListener(new LoginClickListener(this, 0));
        EditText password = (EditText) findViewById(R.id.password);
        // The password field's keyboard action goes to EditorActionDispatcher, which is given this
        // activity.
        password.setOnEditorActionListener(new EditorActionDispatcher(this,
                5));

        // setAutofillHints exists only from API 26 (O), hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            EditText username = (EditText) findViewById(R.id.username);
            username.setAutofillHints(View.AUTOFILL_HINT_USERNAME);
            password.setAutofillHints(View.AUTOFILL_HINT_PASSWORD);
        }

        TextView title = (TextView) findViewById(R.id.TopBarTitle);
        title.setText(2131625120);

        ImageView backButton = (ImageView) findViewById(R.id.TopBarBackIcon);
        // INVISIBLE, unlike GONE, keeps the icon's space in the top bar layout.
        backButton.setVisibility(View.INVISIBLE);        
        
        findViewById(R.id.login_button).setOnClickListener(new LoginClickListener(this, 1));
        findViewById(R.id.signup_button).setOnClickListener(new LoginClickListener(this, 2));
        findViewById(R.id.external_services_buttons).setOnClickListener(
                new LoginClickListener(this, 3));
    }

    @Override
    public final ActivityController createController(Bundle bundle) {
        return new LoginHelper();
    }

    @Override
    public final void onBackPressed() {
        NavigationDispatcher executor = SessionManager.instance.executor;        
        executor.showHelpFragment(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Set on every resume so the keyboard keeps whatever visibility it had.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
    }

    @Override
    public final void onControllerActive() {    
    }

    @Override
    public final void onControllerResumed() {
        LoginHelper controller = (LoginHelper) this.controller;
        LoginManager loginManager = controller.loginHelper;
        int step = loginManager.state;
        // A login request is running
       if (step == 2) {
           showLoadingState();
        }
        else if (loginManager.invalidLogin) {
            app.promo.Dispatcher callback = new app.promo.Dispatcher(this, 18);
            MessageDialog dialog = MessageDialog.newInstance(0, R.string.login_dialog,
                    R.string.log_in, callback);
            FragmentManager manager = getSupportFragmentManager();
            dialog.show(manager, "LoginActivity");
            hideLoadingState();
        }
        else if (loginManager.loginFailed) {
            // Clears loginFailed once confirmed, so the next resume doesn't show the same dialog.
            ConfirmListener callback = () -> loginManager.loginFailed = false;
            AppUtils.showDialog(getSupportFragmentManager(), "LoginActivity", callback);
            hideLoadingState();
        }else if(loginManager.networkFailed){
            Action callback = new Action(this, 22);
            ActionPolicy.showDialogFragment(getSupportFragmentManager(), "LoginActivity", callback);
            hideLoadingState();
        }else if (step == 3) {
            AccountLoader accountLoader = controller.authHelper;
            if(accountLoader.pendingPremium){
                showLoadingState();
                // The loading state stays on while goToMain moves away.
                goToMain(this);
            }else if(accountLoader.retryNeeded){
                Dispatcher callback = new Dispatcher(this, 24);
                ActionPolicy.showDialogFragment(getSupportFragmentManager(), "LoginActivity", callback);
                hideLoadingState();
            }else if(accountLoader.loading) {
                showLoadingState();
            }else{
                showLoadingState();
                UserAmf currentUser = (UserAmf)loginManager.activity;
                accountLoader.loadAccount(AmfBridge.fromUserAmf(currentUser, 0));
            }
        }
    }

    /**
     * Writes TRUE under HAS_SHOWN_TRANSITION_SLIDESHOW only when hasShownSlideshow is false, then
     * reuses or creates the GL controller with false.
     */
    public static void goToMain(BaseFragmentActivity callerActivity) {
        NavigationDispatcher executor = SessionManager.instance.executor;
        if (!PreferenceStore.hasShownSlideshow()) {
            PreferenceStore.putValue(Boolean.TRUE, "HAS_SHOWN_TRANSITION_SLIDESHOW");
        }
        executor.reuseOrCreateGLController(callerActivity, false);
    }

    /**
     * The method is static and is given the activity. It reads both fields and hides the keyboard
     * before the request. The raw password is passed only to PasswordUtils.encode, and execute
     * receives the encoded value.
     */
    public static void performLogin(LoginActivity activity) {
        EditText user = (EditText) activity.findViewById(R.id.username);
        String login = user.getText().toString();
        String rawPassword = ((EditText) activity.findViewById(R.id.password)).getText().toString();
        DrawableUtils.hideKeyboard(user);
        activity.showLoadingState();
        // The activity's controller must be a LoginHelper for this cast.
        LoginManager loginHelper = ((LoginHelper) activity.controller).loginHelper;
        PearlUtils.toLogString("login");
        PearlUtils.runTrackable(C_2.arrivalChannel());
        // State 2 is set before the request, so a resume while it runs shows the loading state
        // instead of stale flags.
        loginHelper.state = 2;

        String password = PasswordUtils.encode(rawPassword);

        LoginCallback callback = new LoginCallback(loginHelper);
        C_2.D("login", AmfBridge.wrapCallbackIfCacheEnabled(callback), true).execute(login,password);
    }

}
