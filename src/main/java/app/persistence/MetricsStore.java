package app.persistence;

/**
 * Where an event uploader counts the events it had to drop; the uploader only keeps it.
 */
public interface MetricsStore {
}
