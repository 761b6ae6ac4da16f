/*
 * Login controller that signs in with a single-use token: startLogin sends it through a
 * loginByToken call, and each outcome (success, failure or a request for the login screen) clears
 * the token, resets the session settings' active flag and tag, and refreshes the current activity.
 */
package app.login;

import amf.service.AmfBridge;

import app.account.LoginCallback;
import app.account.LoginManager;
import app.core.CacheHolder;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.core.SyncOptions;
import app.database.PearlUtils;

import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.login.AutomaticLoginActivity;
import com.google.android.gms.internal.play_billing.C_2;

public final class SsoLoginHelper extends LoginActivityBase {
    public String token;

    public SsoLoginHelper(boolean isExternalService) {
        super(isExternalService);
    }

    @Override
    public final boolean isSsoEnabled() {
        return SessionManager.instance.settings.persistent;
    }

    @Override
    public final void startLogin(AutomaticLoginActivity automaticLoginActivity) {
        // The token goes into the argument array first, so clearing the field in a callback cannot
        // alter the request already built.
        Object[] args = {this.token};
        LoginManager loginManager = this.loginHelper;
        loginManager.getClass();
        PearlUtils.toLogString("login");
        PearlUtils.runTrackable(C_2.arrivalChannel());
        // State 2 is set on the LoginManager before the request starts, and the LoginCallback is
        // built on that same manager.
        loginManager.state = 2;
        AmfBridge amfBridge = CacheHolder.instance.userCache;
        LoginCallback loginCallback = new LoginCallback(loginManager);
        amfBridge.getClass();
        C_2.D("loginByToken", AmfBridge.wrapCallbackIfCacheEnabled(loginCallback), true).execute(args);
    }

    @Override
    public final String getToken() {
        return this.token;
    }

    @Override
    public final void onLoginSucceeded(UserAmf userAmf) {
        this.token = null;
        // Only a successful login records IS_FROM_SSO as true in the preference store.
        PreferenceStore.putValue(Boolean.TRUE, "IS_FROM_SSO");
        SyncOptions syncOptions = SessionManager.instance.settings;
        syncOptions.active = false;
        syncOptions.tag = null;
        refreshCurrentActivity();
    }

    @Override
    public final void onLoginFailed() {
        this.token = null;
        SyncOptions syncOptions = SessionManager.instance.settings;
        syncOptions.active = false;
        syncOptions.tag = null;
        refreshCurrentActivity();
    }

    @Override
    public final void showLoginScreen() {
        this.token = null;
        SyncOptions syncOptions = SessionManager.instance.settings;
        syncOptions.active = false;
        syncOptions.tag = null;
        refreshCurrentActivity();
    }
}
