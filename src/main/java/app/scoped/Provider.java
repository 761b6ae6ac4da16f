package app.scoped;

/**
 * Gives an instance of something when asked.
 */
public interface Provider {

    Object get();
}
