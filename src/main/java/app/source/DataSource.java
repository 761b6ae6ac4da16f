package app.source;

/** Something that knows the size of what it holds. */
public interface DataSource {
    int getWidth();

    int getHeight();

    boolean hasWidth();
}
