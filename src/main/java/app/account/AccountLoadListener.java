/*
 * Callbacks through which AccountLoader.checkLoaded reports success or failure.
 */
package app.account;

public interface AccountLoadListener {
  void onAccountLoaded();
  void onAccountLoadFailed();
}
