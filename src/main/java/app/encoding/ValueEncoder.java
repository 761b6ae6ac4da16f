package app.encoding;

/**
 * The encoder of one model class, writing each field under its FieldSpec.
 */
public interface ValueEncoder extends TypeEncoder {
}
