/*
 * Callback handed the completed task itself, whatever its outcome.
 */
package app.async;

public interface ResultConsumer {

    public void onResult(final Task task);
    
}
