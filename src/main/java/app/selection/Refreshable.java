package app.selection;

/** Something told to refresh once what it waits for is ready. */
public interface Refreshable {
    void refresh();
}
