/*
 * add dispatches on the value's runtime type. Scalars go through addLong or the fixed-width
 * writers, and collections recurse item by item. Other objects are encoded into a fresh buffer by
 * a child context that shares the same maps and fallback, then written as a length-delimited
 * field. Every key passes through tag(), which throws when the FieldSpec has no FieldTag.
 */
package app.encoding.proto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;

import app.encoding.EncodeException;
import app.encoding.EncoderContext;
import app.encoding.FieldSpec;
import app.encoding.TypeEncoder;
import app.encoding.tags.FieldTag;

/**
 * Writes fields in the protobuf wire format: numbers as varints, text and bytes length-delimited,
 * and an object with a registered encoder as a nested message. Zero, empty and null values are
 * left out, as protobuf does for defaults.
 */
public final class ProtoEncoderContext implements EncoderContext {
	public final OutputStream output;
	public final HashMap encoders;
	public final HashMap valueEncoders;
	public final TypeEncoder fallback;

	public ProtoEncoderContext(OutputStream output, HashMap encoders, HashMap valueEncoders, TypeEncoder fallback) {
		this.output = output;
		this.encoders = encoders;
		this.valueEncoders = valueEncoders;
		this.fallback = fallback;
	}

	@Override
	public EncoderContext add(FieldSpec field, Object value) throws IOException {
		if (value == null) {
			return this;
		}
		if (value instanceof CharSequence) {
			CharSequence text = (CharSequence) value;
			if (text.length() != 0) {
				writeBytes(field, text.toString().getBytes(StandardCharsets.UTF_8));
			}
		} else if (value instanceof Collection) {
			// Each item gets its own key under the same tag (unpacked repeated field). An empty
			// collection writes nothing.
			for (Object item : (Collection) value) {
				add(field, item);
			}
		} else if (value instanceof Double) {
			double d = ((Number) value).doubleValue();
			if (d != 0) {
				// Wire type 1 is followed by 8 little-endian bytes, while floats below use wire
				// type 5 with 4 bytes.
				writeVarint(tag(field) << 3 | 1);
				output.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(d).array());
			}
		} else if (value instanceof Float) {
			float f = ((Number) value).floatValue();
			if (f != 0) {
				writeVarint(tag(field) << 3 | 5);
				output.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(f).array());
			}
		} else if (value instanceof Number) {
			// Negative longs are written as 64-bit two's complement, so -1 takes ten varint bytes.
			addLong(field, ((Number) value).longValue());
		} else if (value instanceof Boolean) {
			addLong(field, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof byte[]) {
			byte[] bytes = (byte[]) value;
			if (bytes.length != 0) {
				writeBytes(field, bytes);
			}
		} else if (value instanceof Enum) {
			// Enums are written by ordinal, so reordering the constants changes the encoded
			// values.
			addLong(field, ((Enum) value).ordinal());
		} else {
			// The lookup uses the exact class, so a subclass of a registered type goes to the
			// fallback, which for DefaultEncoder throws.
			TypeEncoder encoder = (TypeEncoder) encoders.get(value.getClass());
			if (encoder == null) {
				fallback.encode(value, this);
				return this;
			}
			// The nested message is buffered because its length must be written before its bytes.
			ByteArrayOutputStream nested = new ByteArrayOutputStream();
			encoder.encode(value, new ProtoEncoderContext(nested, encoders, valueEncoders, fallback));
			writeBytes(field, nested.toByteArray());
		}
		return this;
	}

	@Override
	public EncoderContext addLong(FieldSpec field, long value) throws IOException {
		if (value != 0) {
			// The key is tag<<3 with wire type 0. For tag 1 and value 150 the output is 0x08,
			// 0x96, 0x01.
			writeVarint(tag(field) << 3);
			writeVarint(value);
		}
		return this;
	}

	private void writeBytes(FieldSpec field, byte[] bytes) throws IOException {
		writeVarint(tag(field) << 3 | 2);
		writeVarint(bytes.length);
		output.write(bytes);
	}

	private static int tag(FieldSpec field) throws EncodeException {
		FieldTag tag = (FieldTag) field.getProperty(FieldTag.class);
		if (tag == null) {
			throw new EncodeException("Field has no @Protobuf config");
		}
		return tag.tag();
	}

	private void writeVarint(long value) throws IOException {
		// Each step writes 7 low bits with the high bit set while more remain. For 150 that gives
		// 0x96, and the loop ends with 0x01.
		while ((value & ~0x7FL) != 0) {
			output.write((int) (value & 0x7F) | 0x80);
			value >>>= 7;
		}
		output.write((int) value);
	}
}
