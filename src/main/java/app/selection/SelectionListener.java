package app.selection;

/**
 * A callback that file cache cleanups can be started for; like SelectionCallback it names no method.
 */
public interface SelectionListener extends SelectionCallback {
}
