package encoders;

import java.io.IOException;

/**
 * Writes the fields of one kind of object into an ObjectWriter.
 */
public interface ObjectEncoder {
	void encode(Object value, ObjectWriter writer) throws IOException;
}
