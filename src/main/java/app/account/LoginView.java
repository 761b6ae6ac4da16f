/*
 * Screen hooks that LoginCallback calls when a logged-user request returns or fails.
 */
package app.account;

import com.lansano.api.amf.user.UserAmf;

public interface LoginView {
  void showLoginScreen();
  void onLoginSucceeded(UserAmf user);
  void onLoginFailed();
}
