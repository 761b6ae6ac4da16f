/*
 * Supplies an account authenticator that does no account work. Adding an account and confirming
 * credentials return null without using the response. Editing properties, fetching or labeling
 * tokens, checking features and updating credentials all throw UnsupportedOperationException.
 */
package account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.content.Context;
import android.os.Bundle;

public final class StubAccountAuthenticator extends AbstractAccountAuthenticator {
   /**
    * The context is handed straight to AbstractAccountAuthenticator, and the class keeps no state
    * of its own.
    */
   public StubAccountAuthenticator(Context context) {
      super(context);
   }

   /**
    * Returns null for any arguments, so no account is created and nothing is sent back through
    * response.
    */
   @Override
   public final Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
      return null;
   }

   @Override
   public final Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
      return null;
   }

   /**
    * This and each later override throws, so callers must expect UnsupportedOperationException
    * rather than an empty result.
    */
   @Override
   public final Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final String getAuthTokenLabel(String authTokenType) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
      throw new UnsupportedOperationException();
   }
}
