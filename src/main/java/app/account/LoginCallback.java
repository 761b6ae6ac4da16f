/*
 * Applies the result of a logged-user request to LoginManager and its LoginView. A null user
 * counts as an invalid login: saved cookies are cleared, the manager goes back to state 1 and the
 * login screen is shown. A user moves it to state 3, links a stored invitation key and clears the
 * recover time. An error returns it to state 1 with one failure flag set.
 */
package app.account;

import com.lansano.api.amf.user.UserAmf;
import com.google.android.gms.internal.play_billing.C_2;

import app.cache.sync.ServiceResultHandler;
import app.core.PreferenceStore;
import app.database.PearlUtils;
import app.net.CookieStore;
import app.util2.AppUtils;

public final class LoginCallback extends ServiceResultHandler {
  public final LoginManager owner;

  public LoginCallback(LoginManager owner) {
    super(5);
    this.owner = owner;
  }

  @Override
  public final void onSuccess(Object result) {
    final UserAmf user = (UserAmf) result;
    if (user == null) {
      PearlUtils.logSerializable("invalid login");
      owner.getClass();
      CookieStore cookieStore = CookieStore.instance;
      // Synchronizing on the store keeps this write from interleaving with other code that locks
      // the same instance.
      synchronized (cookieStore) {
        cookieStore.saveCookies(null);
      }
      Boolean value = Boolean.TRUE;
      String string = "HAS_SHOWN_TRANSITION_SLIDESHOW";
      PreferenceStore.putValue(value, string);
      owner.invalidLogin = true;
      owner.state = 1;
      LoginView loginView = (LoginView) owner.view;
      loginView.showLoginScreen();
    }
    else {
      PearlUtils.toLogString("login successful");
      owner.activity = user;
      owner.state = 3;
      LoginView loginView = (LoginView) owner.view;
      loginView.onLoginSucceeded(user);
      String invitationKeyFromPreference = ((String) PreferenceStore.getValue("", "INVITATION_KEY"));
      // An invitation key is linked only when the stored value is non-empty; the empty default
      // means none was stored.
      if (invitationKeyFromPreference.length() > 0) {
        String invitationKeyFromPreference2 = ((String) PreferenceStore.getValue("", "INVITATION_KEY"));
        android.support.v4.media.session.a_2.linkInvitation(invitationKeyFromPreference2);
      }
      AppUtils.logAndToastForDeveloper("RecoverManager", "Clearing lastRecoverTime");
      String name = "LAST_RECOVER_TIME";
      PreferenceStore.remove(name);
    }
  }

  @Override
  public final void fail(Exception cause) {
    PearlUtils.logSerializable("login failed");
    owner.state = 1;
    // C_2.H() returning false sets loginFailed and returning true sets networkFailed, the reverse
    // of the mapping in AccountCreateCallback.
    if (!C_2.H()) {
      owner.loginFailed = true;
    }
    else {
      owner.networkFailed = true;
    }
    LoginView loginView = (LoginView) owner.view;
    loginView.onLoginFailed();
  }
}
