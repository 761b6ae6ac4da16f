package app.encoding;

import java.io.IOException;

/**
 * Writes one object into an encoder context.
 */
public interface BaseEncoder {
	void encode(Object value, Object context) throws IOException;
}
