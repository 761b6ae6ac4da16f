/*
 * Plain login controller for LoginActivity, holding a LoginManager and an AccountLoader bound to
 * itself.
 */
package app.login;

import app.account.AccountLoadListener;
import app.account.AccountLoader;
import app.account.LoginManager;
import app.account.LoginView;
import app.activity.ActivityController;

import com.lansano.pearldroid.ui.login.LoginActivity;

public final class LoginHelper extends ActivityController implements AccountLoadListener, LoginView {
    /**
     * Field initializers run before the constructor body, so both helpers receive this before
     * markInitialized is called.
     */
    public final LoginManager loginHelper = new LoginManager(this);
    public final AccountLoader authHelper = new AccountLoader(this);

    public LoginHelper() {
        markInitialized();
    }

    @Override
    public final Class getActivityClass() {
        return LoginActivity.class;
    }
}
