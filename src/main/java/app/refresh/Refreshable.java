package app.refresh;

/** Something whose content can be loaded again. */
public interface Refreshable {
    void reload();
}
