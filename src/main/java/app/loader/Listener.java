/*
 * Callback pair that receives either a success value or the exception of a failure.
 */
package app.loader;

public interface Listener {
    void onFailure(Exception exception);

    void onSuccess(Object obj);
}
