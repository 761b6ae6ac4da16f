package encoders;

import java.io.IOException;

/**
 * Writes one kind of object as a single value into a ValueWriter.
 */
public interface ValueEncoder {
	void encode(Object value, ValueWriter writer) throws IOException;
}
