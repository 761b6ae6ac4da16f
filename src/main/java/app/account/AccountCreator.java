package app.account;

import com.lansano.api.amf.user.UserAmf;

import signup.SignupController;

/**
 * Mutable state for one account creation. Callbacks write fields directly, then call
 * notifyListener to refresh the signup controller.
 */
public final class AccountCreator {
  
  // 1 = not checked, 2 = checking, 3 = user name taken, 4 = user name available.
  public int status = 1;
  
  public UserAmf user;
  
  public AccountState state = AccountState.NOT_CREATED;
  
  public final SignupController listener;
  
  public boolean networkFailed;
  public boolean serverFailed;
  
  // Set once the user name is known to be free; cleared when the creation fails.
  public boolean creationAllowed;
  
  public String userName;
  
  public String email;
  
  public String password;
  
  public String token;

  
  public AccountCreator(SignupController listener) {
    this.listener = listener;
  }
  
  public final void notifyListener() {
    listener.refresh();
  }
}
