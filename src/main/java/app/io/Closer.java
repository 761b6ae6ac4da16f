package app.io;

/**
 * Something that holds open resources and releases them on close.
 */
public interface Closer {
    void close();
}
