/*
 * Encodes a TimeWindow as two long fields, startMs under tag 1 and endMs under tag 2. The specs
 * are built once in the static block, and encode casts its untyped arguments, so a different value
 * or context type throws ClassCastException.
 */
package app.metrics.proto;

import java.io.IOException;

import app.data.AppUtils;
import app.encoding.EncoderContext;
import app.encoding.FieldSpec;
import app.encoding.ValueEncoder;
import app.encoding.tags.FieldTag;
import app.encoding.tags.FieldTagImpl;
import app.model.TimeWindow;

public final class TimeWindowEncoder implements ValueEncoder
{
	public static final TimeWindowEncoder INSTANCE;
	public static final FieldSpec startMsDescriptor;
	public static final FieldSpec endMsDescriptor;

	@Override
	public final void encode(final Object value, final Object encoderContext) throws IOException {
		final TimeWindow timeWindow = (TimeWindow) value;
		final EncoderContext context = (EncoderContext) encoderContext;
		// Both bounds are written exactly as stored, with no check that the start comes before the
		// end.
		context.addLong(TimeWindowEncoder.startMsDescriptor, timeWindow.startMs);
		context.addLong(TimeWindowEncoder.endMsDescriptor, timeWindow.endMs);
	}

	static {
		INSTANCE = new TimeWindowEncoder();
		startMsDescriptor = new FieldSpec("startMs", AppUtils.copyUnmodifiable(AppUtils.newSingletonMap(FieldTag.class, new FieldTagImpl(1))));
		endMsDescriptor = new FieldSpec("endMs", AppUtils.copyUnmodifiable(AppUtils.newSingletonMap(FieldTag.class, new FieldTagImpl(2))));
	}
}
