/*
 * Creation stages; AccountCreateCallback sets CREATED on success, NOT_CREATED on failure.
 */
package app.account;

public enum AccountState {
  NOT_CREATED,
  CREATING,
  CREATED;
  
  private AccountState() {}
}
