/*
 * Callback that receives a result code together with its value.
 */
package app.install;

public interface ResultCallback {
    void onResult(int i, Object obj);
}
