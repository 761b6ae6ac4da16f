/*
 * Base login controller for AutomaticLoginActivity with defaults that subclasses override: no SSO,
 * no token, no automatic login, and a startLogin that asks LoginManager to log in automatically.
 */
package app.login;

import app.account.AccountLoadListener;
import app.account.AccountLoader;
import app.account.LoginManager;
import app.account.LoginView;
import app.activity.ActivityController;

import com.lansano.pearldroid.ui.login.AutomaticLoginActivity;

public class LoginActivityBase extends ActivityController implements LoginView, AccountLoadListener {
    public final AccountLoader authHelper;
    public final boolean autoLogin;
    public final LoginManager loginHelper;

    public LoginActivityBase(boolean autoLogin2) {
        // markInitialized runs before the helpers exist, and LoginManager and AccountLoader
        // receive this while autoLogin still holds its default false.
        markInitialized();
        this.loginHelper = new LoginManager(this);
        this.authHelper = new AccountLoader(this);
        this.autoLogin = autoLogin2;
    }

    @Override
    public final Class getActivityClass() {
        return AutomaticLoginActivity.class;
    }

    public boolean isSsoEnabled() {
        return false;
    }

    public String getToken() {
        return null;
    }

    public void startLogin(AutomaticLoginActivity automaticLoginActivity) {
        this.loginHelper.loginAutomatically();
    }

    /** Goes on with the login that a token or automatic login allows. */
    public void proceed(AutomaticLoginActivity automaticLoginActivity) {
        // Routing through startLogin means an override of startLogin also changes what proceed
        // does.
        startLogin(automaticLoginActivity);
    }

    public boolean canAutoLogin() {
        return false;
    }
}
