package app.backend;

/**
 * The backends that an event uploader may send to; the uploader only keeps it.
 */
public interface BackendRegistry {
}
