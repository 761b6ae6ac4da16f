/*
 * Drives the email, user name and password signup form: fields are checked locally, the user name
 * is checked remotely, then the account is created, loaded, and the user is sent onward. All
 * progress lives in the SignupController. checkUsernameAvailability stores the fields and status 2
 * on its userNameCheck and starts an isUsernameTaken task. Each later onControllerResumed reads
 * that status, the failure flags and the AccountState to pick the next step. When loginPending is
 * set, the form is prefilled from the external service and createAccountFromExternalService is
 * used instead of createAccount.
 */
package com.lansano.pearldroid.ui.signup;

import newuser.AccountController;

import app.account.AccountCreateCallback;
import app.account.AccountCreator;
import app.account.AccountLoader;
import app.account.AccountState;

import app.actions.ActionCallback;

import app.activity.ActivityController;
import app.activity.BaseFragmentActivity;

import amf.service.AmfBridge;

import app.cache.UserSaveCallback;

import app.core.CacheHolder;
import app.core.PreferenceStore;
import app.core.SessionManager;

import debug.DeveloperLog;

import app.pincode.MessageDialog;

import app.net2.DrawableUtils;

import app.contacts.EditorActionDispatcher;

import app.externalservices.ExternalServiceAuthenticator;

import app.invite.ContactsEntryPoint;
import app.invite.InviteFlowAction;

import app.promo.ViewActionListener;

import app.data.AppUtils;

import app.database.PearlUtils;

import app.tree.NavigationDispatcher;


import app.cache.sync.ServiceResultHandler;

import signup.AvatarUploadController;
import signup.NavigationController;
import signup.SignupController;
import signup.SignupFocusListener;
import signup.SignupTextWatcher;

import app.background.BackgroundTask;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.lansano.api.amf.util.externalservices.UserTemplateAmf;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.welcome.SlideshowActivity;
import com.google.android.gms.internal.play_billing.C_2;

/**
 * Every cast of the inherited controller field to SignupController relies on createController
 * having returned that type, so any other controller would fail at the first cast.
 */
public final class SignupFormActivity extends BaseFragmentActivity {
    /**
     * A new SignupController is built for each call; Bundle b is not read, so nothing is restored
     * from saved state here.
     */
    @Override
    public final ActivityController createController(Bundle b) {
        return new SignupController();
    }

    /**
     * Builds the form once: loads the layout, locks orientation, hides the tracker container and
     * wires the three fields. One SignupTextWatcher with mode 0 is shared by email and password,
     * and the user name gets its own with mode 1. The focus listeners use modes 0, 1 and 2 in
     * field order, the password's editor action uses mode 3, and the signup button gets a
     * ViewActionListener with mode 6.
     */
    @Override
    public final void onInitialize() {
        setContentView(R.layout.activity_signup_form);
        SlideshowActivity.lockOrientation(this);
        findViewById(R.id.sdk_tracker_container).setVisibility(View.INVISIBLE);

        EditText emailEditText = (EditText) findViewById(R.id.PearlCreationEmail);
        EditText userNameEditText = (EditText) findViewById(R.id.PearlCreationUserName);
        EditText passwordEditText = (EditText) findViewById(R.id.PearlCreationPassword);

        SignupTextWatcher textWatcher = new SignupTextWatcher(this, 0);
        emailEditText.addTextChangedListener(textWatcher);
        passwordEditText.addTextChangedListener(textWatcher);
        userNameEditText.addTextChangedListener(new SignupTextWatcher(this, 1));

        SignupFocusListener focusListener = new SignupFocusListener(this, 0);
        emailEditText.setOnFocusChangeListener(focusListener);
        focusListener = new SignupFocusListener(this, 1);
        userNameEditText.setOnFocusChangeListener(focusListener);
        focusListener = new SignupFocusListener(this, 2);
        passwordEditText.setOnFocusChangeListener(focusListener);

        EditText password = (EditText) findViewById(R.id.PearlCreationPassword);
        password.setOnEditorActionListener(new EditorActionDispatcher(this, 3));

        // Puts the form in its idle look from the start: progress hidden, button text set and
        // fields enabled.
        hideProgress();

        findViewById(R.id.signup_button).setOnClickListener(
                new ViewActionListener(this, 6));
    }

    /**
     * Fills the header and the prefilled values once the controller is active; it reads
     * loginPending, externalService and userTemplate, so those must be set by then.
     */
    @Override
    public final void onControllerActive() {
        TextView header = (TextView) findViewById(R.id.branding_caption);
        if (((SignupController) controller).loginPending) {
            header.setText(R.string.ftu_signup_form_header_login);
        } else {
            header.setText(R.string.ftu_signup_form_header_signup);
        }

        EditText userNameEditText = (EditText) findViewById(R.id.PearlCreationUserName);

        // Email source order: the external service owner when loginPending, then the first
        // com.google account on the device, else none. For example, an external login whose owner
        // is an empty string falls through to the device account lookup.
        String email = null;
        SignupController signupController = (SignupController) controller;
        if (signupController.loginPending) {
            email = (String) signupController.externalService.owner;
        }
        if (email == null || email.equals("")) {
            // Fall back to the first Google account of the device
            AccountManager accounts = AccountManager.get(this);
            // getAccountsByType returns an empty array, not null, when no account matches, so the
            // length checks alone decide between the first account and a null currentAccount.
            Account[] accountsByType = accounts.getAccountsByType("com.google");
            Account currentAccount;
            if (accountsByType.length > 0) {
                currentAccount = accountsByType[0];
            } else {
                accountsByType = accounts.getAccountsByType("com.google");
                if (accountsByType.length > 0) {
                    currentAccount = accountsByType[0];
                } else {
                    currentAccount = null;
                }
            }
            if (currentAccount == null) {
                email = null;
            } else {
                email = currentAccount.name;
            }
        }

        // Focus moves to the user name only when an email was found; otherwise the field keeps its
        // default focus.
        if (email != null) {
            EditText emailEditText = (EditText) findViewById(R.id.PearlCreationEmail);
            emailEditText.setText(email);
            userNameEditText.requestFocus();
        }

        userNameEditText = (EditText) findViewById(R.id.PearlCreationUserName);
        SignupController ctrl = (SignupController) controller;
        String username = null;
        // The user name is prefilled only for an external login with a non-empty template name.
        // Its password focus request comes after the email step, so it wins when both apply.
        if (ctrl.loginPending) {
            UserTemplateAmf template = ctrl.userTemplate;
            if (template != null) {
                username = template.name;
            }
            if (username != null && !username.equals("")) {
                userNameEditText.setText(username);
                EditText passwordEditText = (EditText) findViewById(R.id.PearlCreationPassword);
                passwordEditText.requestFocus();
            }
        }

        TextView txtView = (TextView) findViewById(R.id.signup_terms);
        txtView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Back finishes with NavigationController(0), the same controller SignupWithFbTwEmailActivity
     * creates, through the session's executor.
     */
    @Override
    public final void onBackPressed() {
        NavigationController controller = new NavigationController(0);
        SessionManager.instance
                .executor
                .finishActivityWithController(controller, this);
    }

    /**
     * SOFT_INPUT_STATE_UNCHANGED keeps the window from overriding the keyboard, which is then
     * shown for the email field on every resume.
     */
    @Override
    public final void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        DrawableUtils.showKeyboard((EditText) findViewById(R.id.PearlCreationEmail));
    }

    /**
     * Reacts to the controller state on each resume. The checks are ordered so that a running
     * check (status 2) or a taken name (status 3) wins over the failure flags. Creation and
     * loading are handled only once status is 4. Each failure flag is cleared right after its
     * dialog is shown, so the same dialog does not return on the next resume.
     */
    @Override
    public final void onControllerResumed() {
        AccountCreator creator = ((SignupController) controller).userNameCheck;
        // status: 2 = checking, 3 = username taken, 4 = username available
        if (creator.status == 2) {
            PearlUtils.toLogString("checking username");
            showProgress();
        } else if (creator.status == 3) {
            PearlUtils.toLogString("username is taken");
            TextView errorMessage = (TextView) findViewById(R.id.PearlCreationErrorMessage);
            errorMessage.setText(R.string.signup_invalid_username_usertaken);
            hideProgress();
        } else if (creator.networkFailed) {
            FragmentManager fm = getSupportFragmentManager();
            MessageDialog dialog = MessageDialog.newInstance(0,
                    R.string.signup_impossible_retry, R.string.button_ok, null);
            dialog.show(fm, "SignupFormActivity");
            ((SignupController) controller).userNameCheck.networkFailed = false;

            hideProgress();
        } else if (creator.serverFailed) {
            FragmentManager fm = getSupportFragmentManager();
            MessageDialog dialog = MessageDialog.newInstance(0,
                    R.string.unknown_error, R.string.button_ok, null);
            dialog.show(fm, "SignupFormActivity");
            ((SignupController) controller).userNameCheck.serverFailed = false;

            hideProgress();
        } else if (creator.status == 4) {
            PearlUtils.toLogString("username available");

            AccountState accountCreationState = creator.state;
            // Creation starts only in NOT_CREATED with creationAllowed set; when creationAllowed
            // is false nothing is started and the case is only logged.
            if (accountCreationState == AccountState.NOT_CREATED) {
                if (creator.creationAllowed) {
                    if (((SignupController) controller).loginPending) {
                        int locCode = AppUtils.normalizeLocale(AppUtils.getLocaleCode(this));
                        SignupController signupController = (SignupController) controller;
                        AccountCreator userNameCheck = signupController.userNameCheck;
                        ExternalServiceAuthenticator authenticator = signupController.externalService;
                        PearlUtils.toLogString("createAccount From External Service");
                        // The state moves to CREATING and listeners are told before the task
                        // starts. A resume during the request therefore takes the in-progress
                        // branch and never launches a second creation.
                        userNameCheck.state = AccountState.CREATING;
                        userNameCheck.notifyListener();

                        // Token, template and service id come from the external authenticator; the
                        // cast requires authenticator.cache to hold a UserTemplateAmf.
                        Long accessTokenSecret = authenticator.timestamp;
                        UserTemplateAmf userTemplate = (UserTemplateAmf) authenticator.cache;

                        AmfBridge cache = CacheHolder.instance.userCache;

                        int serviceId = authenticator.getServiceId();

                        String userName = userNameCheck.userName;
                        String password = userNameCheck.password;
                        String email = userNameCheck.email;
                        String message = null;
                        // Each value is taken from the template field named on its line; they
                        // reach the server only by their position in the execute call below.
                        String firstName = userTemplate.thumbnailUrl;
                        String lastName = userTemplate.category;
                        String profile = userTemplate.author;
                        String location = userTemplate.previewUrl;

                        // AccountCreateCallback is built around userNameCheck. When
                        // isBusinessCacheWritable() returns true it is wrapped in a
                        // UserSaveCallback together with the session, and that wrapper is what the
                        // task receives.
                        ServiceResultHandler handler = new AccountCreateCallback(userNameCheck);
                        if(android.support.v4.media.session.a_2.isBusinessCacheWritable()) {
                            SessionManager session = SessionManager.instance;
                            handler = new UserSaveCallback(session, (AccountCreateCallback) handler);
                        }

                        BackgroundTask task =
                                            C_2.D("createAccountFromExternalService", handler, true);
                        // The 13 arguments are positional: service id, token, user name, password,
                        // email, a null message, locale code, two nulls, then the four template
                        // values.
                        task.execute(serviceId, accessTokenSecret, userName, password, 
                        				email, message, locCode, null, null, firstName, lastName, profile, location);
                    } else {
                        PearlUtils.toLogString("creating account");
                        int locCode = AppUtils.normalizeLocale(AppUtils.getLocaleCode(this));
                        AccountCreator userNameCheck = ((SignupController) controller).userNameCheck;

                        PearlUtils.toLogString("createAccount");
                        userNameCheck.state = AccountState.CREATING;
                        userNameCheck.notifyListener();

                        AmfBridge cache = CacheHolder.instance.userCache;
                        String userName = userNameCheck.userName;
                        String password = userNameCheck.password;
                        String email = userNameCheck.email;
                        ServiceResultHandler handler = new AccountCreateCallback(userNameCheck);
                        if(android.support.v4.media.session.a_2.isBusinessCacheWritable()) {
                            SessionManager session = SessionManager.instance;
                            handler = new UserSaveCallback(session, (AccountCreateCallback) handler);
                        }
                        BackgroundTask task = C_2.D("createAccount", handler, true);
                        // Plain email signup sends six positional arguments: user name, password,
                        // email, null, locale code and null.
                        task.execute(userName, password, email, null, locCode, null);
                    }
                } else {
                    PearlUtils.toLogString("username available and account not created, but an error happened last time");
                }
            } else if (accountCreationState == AccountState.CREATING) {
                // A creation already running just keeps the progress view up until a later resume
                // sees another state.
                PearlUtils.toLogString("account creation in progress");
                showProgress();
            } else if (accountCreationState == AccountState.CREATED) {
                // After creation the account is loaded through passwordCheck. pendingPremium,
                // retryNeeded and loading are checked in that order, and only the last branch
                // starts the load.
                PearlUtils.toLogString("account successfully created");

                AccountLoader loader = ((SignupController) controller).passwordCheck;
                if (loader.pendingPremium) {
                    PearlUtils.toLogString("account loaded");
                    PearlUtils.runTrackable(C_2.arrivalChannel());
                    NavigationDispatcher navigation = SessionManager.instance.executor;
                    // The slideshow flag is written only when hasShownSlideshow() reports false.
                    if (!PreferenceStore.hasShownSlideshow()) {
                        PreferenceStore.putValue(Boolean.TRUE, "HAS_SHOWN_TRANSITION_SLIDESHOW");
                    }

                    //Update invitation key
                    if (((String) PreferenceStore.getValue("", "INVITATION_KEY")).length() > 0) {
                        // Runs only when the stored INVITATION_KEY has at least one character; the
                        // key is read a second time for the call.
                        android.support.v4.media.session.a_2.linkInvitation((String) PreferenceStore.getValue("", "INVITATION_KEY"));
                    }
                    
                    DeveloperLog.logAndToastForDeveloper("RecoverManager", "Clearing lastRecoverTime");
                    PreferenceStore.remove("LAST_RECOVER_TIME");

                    SignupController signupController = (SignupController) controller;
                    // Destination: an external login with service id 7, or an email signup, goes
                    // to the avatar step. Any other external service goes to the invite flow with
                    // ContactsEntryPoint.SIGNUP. markInitialized is called on each new
                    // AvatarUploadController before it is handed over.
                    if (signupController.loginPending) {
                        if (signupController.externalService.getServiceId() == 7) {
                            AvatarUploadController controller = new AvatarUploadController();
                            controller.markInitialized();
                            navigation.finishActivityWithController(controller, this);
                        } else {
                            InviteFlowAction action = new InviteFlowAction(ContactsEntryPoint.SIGNUP);
                            navigation.finishActivityWithController(action, this);
                        }
                    } else {
                        AvatarUploadController controller = new AvatarUploadController();
                        controller.markInitialized();
                        navigation.finishActivityWithController(controller, this);
                    }

                    return;
                } else if (loader.retryNeeded) {
                    FragmentManager fm = getSupportFragmentManager();
                    MessageDialog dialog = MessageDialog.newInstance(0,
                            R.string.unknown_error, R.string.button_ok, null);
                    dialog.show(fm, "SignupFormActivity");
                    // Clearing retryNeeded makes the dialog show once; on the next resume, if
                    // loading is also false, the last branch starts the load again.
                    loader.retryNeeded = false;

                    hideProgress();
                } else if (loader.loading) {
                    PearlUtils.toLogString("account loading in progress");
                } else {
                    PearlUtils.toLogString("triggerring account loading");
                    // The load is fed from creator.user, converted with AmfBridge.fromUserAmf. The
                    // same resume then stores NEW_ACCOUNT_BUTTONS as 7 for the current user,
                    // resets the account controller's cycle flags, disables the cycle and calls
                    // refresh.
                    loader.loadAccount(AmfBridge.fromUserAmf(creator.user, 0));

                    creator = ((SignupController) controller).userNameCheck;
                    AccountController accountController = SessionManager.instance.accountController;
                    PreferenceStore.putValueForCurrentUser("NEW_ACCOUNT_BUTTONS", 7);
                    accountController.cycleShown = false;
                    accountController.cycleCompleted = false;
                    accountController.setCycleEnabled(false);
                    AccountController.refresh();
                    PearlUtils.toLogString("createCycleForNewUser",
                            accountController.pendingAccountState);
                }
            }
        }
    }

    /**
     * Clears the error line; updateErrorMessage calls it when every field passes.
     */
    public final void dismissPincode() {
        TextView errorMessage = (TextView) findViewById(R.id.PearlCreationErrorMessage);
        errorMessage.setText("");
    }

    /**
     * Opens the terms page in whichever app handles ACTION_VIEW for that URI; startActivity throws
     * ActivityNotFoundException if none does.
     */
    public void goToSignupTerms(View myview) {
        Uri oMonUri = Uri.parse("https://www.signup-terms.example/info/terms");
        Intent oMonIntent = new Intent(Intent.ACTION_VIEW, oMonUri);
        startActivity(oMonIntent);
    }

    // 1: valid, 2: invalid, 3: empty
    public final int validateEmail() {
        EditText editTextAddress = (EditText) findViewById(R.id.PearlCreationEmail);
        String email = editTextAddress.getText().toString();

        // Emptiness is tested before the pattern, so an empty field gives 3 rather than 2. Text
        // with no at sign fails Patterns.EMAIL_ADDRESS and gives 2.
        if (email.length() == 0) {
            return 3;
        } else if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return 1;
        } else {
            return 2;
        }
    }

    // 1: valid, 3: empty, 4: too short, 5: too long
    public final int validateUsername() {
        EditText fieldUsername = (EditText) findViewById(R.id.PearlCreationUserName);
        String username = fieldUsername.getText().toString();
        // Length is that of the raw text, without trimming: 2 characters give 4, 3 to 40 give 1,
        // and 41 give 5.
        if (username.length() == 0) {
            return 3;
        } else if (username.length() < 3) {
            return 4;
        } else if (username.length() > 40) {
            return 5;
        } else {
            return 1;
        }
    }

    // 1: valid, 3: empty, 4: too short
    public final int validatePassword() {
        EditText editTextPassword = (EditText) findViewById(R.id.PearlCreationPassword);
        String password = editTextPassword.getText().toString();

        // There is no upper limit: 4 characters give 4, and 5 or more give 1.
        if (password.length() == 0) {
            return 3;
        } else if (password.length() < 5) {
            return 4;
        } else {
            return 1;
        }
    }

    /**
     * Shows the message for the first failing check, in the order email, user name, password; each
     * validateX call reads its field again. An empty user name shows the same too-short text as a
     * one- or two-character one. Example: an empty email plus a short password shows only the
     * empty-email message.
     */
    public final void updateErrorMessage() {
        TextView errorMessage = (TextView) findViewById(R.id.PearlCreationErrorMessage);
        if (validateEmail() == 3) {
            errorMessage.setText(R.string.signup_invalid_email_empty);
        } else if (validateEmail() == 2) {
            errorMessage.setText(R.string.signup_invalid_email_invalid);
        } else if (validateUsername() == 3) {
            errorMessage.setText(R.string.signup_invalid_username_tooshort);
        } else if (validateUsername() == 4) {
            errorMessage.setText(R.string.signup_invalid_username_tooshort);
        } else if (validateUsername() == 5) {
            errorMessage.setText(R.string.signup_invalid_username_toolong);
        } else if (validatePassword() == 3) {
            errorMessage.setText(R.string.signup_invalid_password_empty);
        } else if (validatePassword() == 4) {
            errorMessage.setText(R.string.signup_invalid_password_tooshort);
        } else {
            dismissPincode();
        }
    }

    /**
     * Starts the remote user name check only while the account is NOT_CREATED; in any other state
     * it only logs. The signup button goes through DrawableUtils.disableView before validation, on
     * both the valid and the invalid path.
     */
    public final void checkUsernameAvailability() {
        AccountCreator checker = ((SignupController) controller).userNameCheck;
        AccountState state = checker.state;
        if (state == AccountState.NOT_CREATED) {
            View validateButton = findViewById(R.id.signup_button);
            DrawableUtils.disableView(validateButton);

            if (validateEmail() == 1 &&
                    validateUsername() == 1 &&
                    validatePassword() == 1) {
                EditText userNameField = (EditText) findViewById(R.id.PearlCreationUserName);
                String userName = userNameField.getText().toString();
                EditText passwordField = (EditText) findViewById(R.id.PearlCreationPassword);
                String password = passwordField.getText().toString();
                EditText emailField = (EditText) findViewById(R.id.PearlCreationEmail);
                String email = emailField.getText().toString();

                PearlUtils.toLogString("checkUserNameAvailability ", userName);
                // The values are stored on the checker because the later creation step reads
                // userName, password and email from it, not from the fields.
                checker.userName = userName;
                checker.password = password;
                checker.email = email;
                // Status 2 is what onControllerResumed reads to show progress while the
                // isUsernameTaken task runs. The task gets the user name, and its ActionCallback
                // holds code 22, the checker and the name.
                checker.status = 2;
                checker.notifyListener();

                AmfBridge cache = CacheHolder.instance.userCache;
                BackgroundTask task = C_2.D("isUsernameTaken",
                        new ActionCallback(22, checker, userName), false);
                task.execute(userName);
            } else {
                updateErrorMessage();
            }
        } else {
            PearlUtils.toLogString("account creation status ", state);
        }
    }

    /**
     * Busy look: progress container visible, button text emptied and all three fields disabled;
     * hideProgress undoes each of these steps.
     */
    public final void showProgress() {
        findViewById(R.id.PearlCreationProcessBarContainer).setVisibility(View.VISIBLE);
        Button validateButton = (Button) findViewById(R.id.signup_button);
        validateButton.setText("");
        EditText emailEdittext = (EditText) findViewById(R.id.PearlCreationEmail);
        EditText userNameEditText = (EditText) findViewById(R.id.PearlCreationUserName);
        EditText passwordEditText = (EditText) findViewById(R.id.PearlCreationPassword);

        emailEdittext.setEnabled(false);
        userNameEditText.setEnabled(false);
        passwordEditText.setEnabled(false);
    }

    public final void hideProgress() {
        findViewById(R.id.PearlCreationProcessBarContainer).setVisibility(View.GONE);
        Button validateButton = (Button) findViewById(R.id.signup_button);
        validateButton.setText(R.string.ok);
        EditText emailEdittext = (EditText) findViewById(R.id.PearlCreationEmail);
        EditText userNameEditText = (EditText) findViewById(R.id.PearlCreationUserName);
        EditText passwordEditText = (EditText) findViewById(R.id.PearlCreationPassword);

        emailEdittext.setEnabled(true);
        userNameEditText.setEnabled(true);
        passwordEditText.setEnabled(true);
    }

}
