package app.storage;

/**
 * Something whose uses are counted in the trackable table, under its id.
 */
public interface Identifiable {

    String getId();
}
