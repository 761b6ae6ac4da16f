/*
 * Turns the result of an account-creation request into state on the owning AccountCreator, then
 * calls notifyListener so the signup screen refreshes. A non-null UserAmf marks the account
 * CREATED and stores the user; a null result or an error takes the fail path.
 */
package app.account;

import com.lansano.api.amf.user.UserAmf;
import com.google.android.gms.internal.play_billing.C_2;

import app.cache.sync.ServiceResultHandler;
import app.database.PearlUtils;

public final class AccountCreateCallback extends ServiceResultHandler {
  
  public final AccountCreator owner;
  
  public AccountCreateCallback(AccountCreator owner) {
    super(2);
    this.owner = owner;
  }
  
  @Override
  public final void onSuccess(Object result) {
    final UserAmf user = (UserAmf) result;
    if (user == null) {
      fail(null);
    }
    else {
      PearlUtils.toLogString("create account success");
      owner.state = AccountState.CREATED;
      owner.user = user;
      owner.notifyListener();
    }
  }

  @Override
  public final void fail(Exception cause) {
    PearlUtils.logSerializablePair("create account failure", cause);
    // Failure also revokes creationAllowed. Exactly one failure flag is set: serverFailed when
    // C_2.H() returns true, networkFailed otherwise. Neither flag is cleared here.
    owner.state = AccountState.NOT_CREATED;
    owner.creationAllowed = false;
    if (C_2.H()) {
      owner.serverFailed = true;
    }
    else {
      owner.networkFailed = true;
    }
    owner.notifyListener();
  }
}
