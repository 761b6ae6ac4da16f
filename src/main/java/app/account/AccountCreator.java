package app.account;

import com.lansano.api.amf.user.UserAmf;

import signup.SignupController;

/**
 * Mutable state for one account creation. Callbacks write fields directly, then call
 * notifyListener to refresh the signup controller.
 */
public final class AccountCreator {
  
  public int version = 1;
  
  public UserAmf user;
  
  public AccountState state = AccountState.NOT_CREATED;
  
  public final SignupController listener;
  
  public boolean networkFailed;
  public boolean serverFailed;
  
  public boolean created;
  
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
