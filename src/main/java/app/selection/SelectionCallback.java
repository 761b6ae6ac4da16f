package app.selection;

/**
 * What a file cache cleanup is started for: the cleanup only hands it on, so it names no method.
 */
public interface SelectionCallback {
}
