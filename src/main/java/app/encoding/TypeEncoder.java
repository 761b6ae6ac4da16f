package app.encoding;

/**
 * An encoder registered for one class; it writes that class's fields.
 */
public interface TypeEncoder extends BaseEncoder {
}
