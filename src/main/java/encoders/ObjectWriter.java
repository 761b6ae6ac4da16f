package encoders;

import java.io.IOException;

/**
 * Receives the named fields of an object being encoded.
 */
public interface ObjectWriter {
	ObjectWriter addField(FieldDescriptor field, Object value) throws IOException;

	ObjectWriter intField(FieldDescriptor field, int value) throws IOException;

	ObjectWriter longField(FieldDescriptor field, long value) throws IOException;
}
