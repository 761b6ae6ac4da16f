/*
 * Receives the outcome of building logo files, either failure or success.
 */
package app.dorveto;

public interface LogoCallback {
    void onFailed();

    void onSuccess();
}
