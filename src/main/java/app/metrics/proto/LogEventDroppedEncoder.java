/*
 * Encodes a LogEventDropped value as two fields: logSource under tag 1 and logEventDropped under
 * tag 2. Both go through context.add, so how each is written depends on its own type. The specs
 * are built once in the static block, and encode casts its arguments, so a different value or
 * context type throws ClassCastException.
 */
package app.metrics.proto;

import java.io.IOException;

import app.data.AppUtils;
import app.encoding.EncoderContext;
import app.encoding.FieldSpec;
import app.encoding.ValueEncoder;
import app.encoding.tags.FieldTag;
import app.encoding.tags.FieldTagImpl;
import app.model.LogEventDropped;

public final class LogEventDroppedEncoder implements ValueEncoder
{
	public static final LogEventDroppedEncoder INSTANCE;
	public static final FieldSpec logSourceDescriptor;
	public static final FieldSpec logEventDroppedDescriptor;

	@Override
	public final void encode(final Object value, final Object encoderContext) throws IOException {
		final LogEventDropped logEventDropped = (LogEventDropped) value;
		final EncoderContext context = (EncoderContext) encoderContext;
		// Source is written before the dropped-event data, matching tag order.
		context.add(LogEventDroppedEncoder.logSourceDescriptor, logEventDropped.logSource);
		context.add(LogEventDroppedEncoder.logEventDroppedDescriptor, logEventDropped.logEventDropped);
	}

	static {
		INSTANCE = new LogEventDroppedEncoder();
		logSourceDescriptor = new FieldSpec("logSource", AppUtils.copyUnmodifiable(AppUtils.newSingletonMap(FieldTag.class, new FieldTagImpl(1))));
		logEventDroppedDescriptor = new FieldSpec("logEventDropped", AppUtils.copyUnmodifiable(AppUtils.newSingletonMap(FieldTag.class, new FieldTagImpl(2))));
	}
}
