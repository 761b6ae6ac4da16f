package app.touch;

/**
 * Something told about a touch it started (a callback that a touch handler keeps and later
 * calls through one of its other listener interfaces).
 */
public interface TouchListener {
}
