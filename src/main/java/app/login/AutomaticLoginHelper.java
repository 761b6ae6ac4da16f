/*
 * Login controller that continues an external-service sign-in: it allows automatic login only
 * while the session's external authenticator has started and has no request pending, and
 * startLogin asks the user cache for that service's sign-in result.
 */
package app.login;

import app.core.CacheHolder;
import app.core.SessionManager;
import app.externalservices.ServiceCallback;

import com.lansano.pearldroid.ui.externalservices.ExternalServiceInNavAuthenticator;
import com.lansano.pearldroid.ui.login.AutomaticLoginActivity;

public final class AutomaticLoginHelper extends LoginActivityBase {
    public AutomaticLoginHelper(boolean isExternalService) {
        super(isExternalService);
    }

    @Override
    public final boolean canAutoLogin() {
        ExternalServiceInNavAuthenticator externalServiceInNavAuthenticator = SessionManager.instance.externalAuthenticator;
        return externalServiceInNavAuthenticator != null && externalServiceInNavAuthenticator.started && !externalServiceInNavAuthenticator.pending;
    }

    @Override
    public final void startLogin(AutomaticLoginActivity activity) {
        // Assumes the authenticator exists, as canAutoLogin checks; a null one throws here.
        ExternalServiceInNavAuthenticator externalServiceInNavAuthenticator = SessionManager.instance.externalAuthenticator;
        externalServiceInNavAuthenticator.activity = activity;
        // The pending flag lets only the first call send the request; later calls just point the
        // authenticator at the newest activity.
        if (!externalServiceInNavAuthenticator.pending) {
            externalServiceInNavAuthenticator.pending = true;
            CacheHolder.instance.userCache.getExternalServiceSigninResult(externalServiceInNavAuthenticator.service.getServiceId(), externalServiceInNavAuthenticator.service.timestamp, new ServiceCallback(externalServiceInNavAuthenticator, 0));
        }
    }
}
