package app.touch;

/**
 * A subscription of an entity to touches through the frame ticker; cancelled once disposed.
 */
public final class TouchSubscription {
    public volatile boolean cancelled;
}
