/*
 * One listener class serves several LoginActivity buttons, and the action value given at
 * construction selects the behaviour. Navigation actions ask the session's NavigationDispatcher to
 * finish the activity into a new controller; the others log in, start an external sign-in or open
 * a page in another app.
 */
package app.login;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.core.SessionManager;
import app.externalservices.ExternalServiceType;
import app.start.StartController;
import app.tree.NavigationDispatcher;

import com.lansano.pearldroid.ui.externalservices.ExternalServiceInNavAuthenticator;
import com.lansano.pearldroid.ui.login.LoginActivity;

import passwordrecovery.ForgotPasswordController;

public final class LoginClickListener implements View.OnClickListener {
    public final int action;
    public final LoginActivity activity;

    public LoginClickListener(LoginActivity activity2, int action2) {
        this.action = action2;
        this.activity = activity2;
    }

    /**
     * Action selects the button behaviour. 0 finishes into StartController, 1 runs performLogin, 2
     * starts Google sign-in, 3 opens a URL, and any other value (4, the forgotten password) finishes
     * into the lost-password screen's ForgotPasswordController.
     */
    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                int state = LoginActivity.initialState;
                NavigationDispatcher navigationDispatcher = SessionManager.instance.executor;
                // The getClass call throws at once if the session has no executor.
                navigationDispatcher.getClass();
                navigationDispatcher.finishActivityWithController(new StartController(), this.activity);
                return;
            case 1:
                LoginActivity.performLogin(this.activity);
                return;
            case 2:
                // The Google authenticator is created on each click and tied to this activity only
                // through its activity field; it is not stored in the session here.
                ExternalServiceInNavAuthenticator externalServiceInNavAuthenticator = new ExternalServiceInNavAuthenticator(ExternalServiceType.GOOGLE, true);
                externalServiceInNavAuthenticator.activity = this.activity;
                externalServiceInNavAuthenticator.startLogin();
                return;
            case 3:
                // The page opened is the base URL from the session's storage manager.
                String url = SessionManager.instance.storageManager.getBaseUrl();
                this.activity.getClass();
                Uri parse = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW", parse);
                // When no installed app can handle the VIEW intent, the click does nothing, so
                // startActivity never throws ActivityNotFoundException here.
                if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
                    this.activity.startActivity(intent);
                    return;
                }
                return;
            default:
                int currentState = LoginActivity.initialState;
                NavigationDispatcher navigationDispatcher2 = SessionManager.instance.executor;
                navigationDispatcher2.getClass();
                navigationDispatcher2.finishActivityWithController(new ForgotPasswordController(), this.activity);
                return;
        }
    }
}
