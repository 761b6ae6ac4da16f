package app.listener;

/**
 * Marks the dispatcher roles that the event sources hand themselves to; the sources call the
 * role's own methods.
 */
public interface EventListener {
}
