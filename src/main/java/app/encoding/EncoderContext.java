package app.encoding;

import java.io.IOException;

/**
 * Where an encoder writes the fields of the object it encodes.
 */
public interface EncoderContext {
	EncoderContext add(FieldSpec field, Object value) throws IOException;

	EncoderContext addLong(FieldSpec field, long value) throws IOException;
}
