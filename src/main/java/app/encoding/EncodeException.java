package app.encoding;

import java.io.IOException;

/**
 * Thrown when a value has no encoder.
 */
public class EncodeException extends IOException {
	public EncodeException(String message) {
		super(message);
	}
}
