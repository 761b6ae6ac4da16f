package json;

import java.io.IOException;

import encoders.ValueEncoder;
import encoders.ValueWriter;

/**
 * Writes a String (kind 0) or a Boolean (kind 1) as a bare JSON value.
 */
public final class PrimitiveEncoder implements ValueEncoder {
	public final int kind;

	public PrimitiveEncoder(int kind) {
		this.kind = kind;
	}

	@Override
	public void encode(Object value, ValueWriter writer) throws IOException {
		if (kind == 0) {
			writer.stringValue((String) value);
		} else {
			writer.booleanValue((Boolean) value);
		}
	}
}
