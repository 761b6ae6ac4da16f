package app.job;

/**
 * Work to finish once the action it waits for has ended.
 */
public interface CompletionTask {
    void complete();
}
