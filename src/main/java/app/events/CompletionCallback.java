package app.events;

/**
 * Told when a scroll animation has ended.
 */
public interface CompletionCallback {
    void onScrollAnimationEnd();
}
