/*
 * Callback that receives the result value of a successful task.
 */
package app.async;

public interface SuccessListener {

    public void onSuccess(Object result);

}
