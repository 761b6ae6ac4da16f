/*
 * Callback that receives the exception of a task that did not succeed.
 */
package app.async;

public interface FailureListener {
    
    public void onFailure(Exception error);
}
