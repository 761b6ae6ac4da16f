package encoders;

import java.io.IOException;

/**
 * Receives an object encoded as a single value.
 */
public interface ValueWriter {
	ValueWriter stringValue(String value) throws IOException;

	ValueWriter booleanValue(boolean value) throws IOException;
}
