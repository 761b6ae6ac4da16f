package app.handlers;

/**
 * Told when a file was added to the cache, when an edition is retried and when an update is to be
 * posted.
 */
public interface ActionHandler {
    void onFileCached();

    void onRetry();

    void postUpdate();
}
