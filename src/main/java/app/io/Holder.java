package app.io;

/**
 * The event store that a cache component holds; closing the component closes it.
 */
public interface Holder extends Closer {
}
