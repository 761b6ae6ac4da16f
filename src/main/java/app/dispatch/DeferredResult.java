package app.dispatch;

/**
 * Work run by a kind 1 TaskRunnable: its result completes the TaskCompletion, and an exception it
 * throws fails it.
 */
public interface DeferredResult {
    Object compute() throws Exception;
}
