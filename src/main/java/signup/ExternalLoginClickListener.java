/*
 * One click listener type for several buttons of the signup choice screen, with the action picked
 * by kind. Kind 0 opens the signup form through a new SignupController, 1 starts a Google login on
 * this activity, 2 opens the storage manager's base URL in a viewing app, and any other value
 * shows the home screen.
 */
package signup;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.core.SessionManager;
import app.externalservices.ExternalServiceType;

import com.lansano.pearldroid.ui.externalservices.ExternalServiceInNavAuthenticator;
import com.lansano.pearldroid.ui.signup.SignupWithFbTwEmailActivity;

public final class ExternalLoginClickListener implements View.OnClickListener {

    public final SignupWithFbTwEmailActivity activity;
    public final int kind;

    public ExternalLoginClickListener(SignupWithFbTwEmailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                SessionManager.instance.executor.finishActivityWithController(new SignupController(), activity);
                break;
            case 1:
                ExternalServiceInNavAuthenticator googleAuthenticator = new ExternalServiceInNavAuthenticator(ExternalServiceType.GOOGLE, false);
                googleAuthenticator.activity = activity;
                googleAuthenticator.startLogin();
                break;
            case 2:
                String url = SessionManager.instance.storageManager.getBaseUrl();
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // resolveActivity returns null when no installed app can view the URL; the click
                // then does nothing instead of throwing ActivityNotFoundException.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
                break;
            default:
                SessionManager.instance.executor.showHomeActivity(activity);
                break;
        }
    }
}
