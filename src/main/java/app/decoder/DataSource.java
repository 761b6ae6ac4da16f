package app.decoder;

/** A stream of values read one after the other. */
public interface DataSource {
    boolean isSigned();

    int getCount();

    int readNext();
}
