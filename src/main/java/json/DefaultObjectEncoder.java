package json;

import encoders.EncodingException;
import encoders.ObjectEncoder;
import encoders.ObjectWriter;

/**
 * The fallback encoder for a class with no registered encoder: it refuses the value.
 */
public final class DefaultObjectEncoder implements ObjectEncoder {
	public final int kind;

	public DefaultObjectEncoder(int kind) {
		this.kind = kind;
	}

	@Override
	public void encode(Object value, ObjectWriter writer) {
		throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
	}
}
