/*
 * Encodes a TimedEntry as an events-dropped record. The entry's timestamp field is written as the
 * long eventsDroppedCount under tag 1, and its payload is written as reason under tag 3. The specs
 * are built once in the static block, and encode casts its arguments, so other types throw
 * ClassCastException.
 */
package app.metrics.proto;

import java.io.IOException;

import app.data.AppUtils;
import app.encoding.EncoderContext;
import app.encoding.FieldSpec;
import app.encoding.ValueEncoder;
import app.encoding.tags.FieldTag;
import app.encoding.tags.FieldTagImpl;
import app.model.TimedEntry;

public final class EventsDroppedEncoder implements ValueEncoder
{
	public static final EventsDroppedEncoder INSTANCE;
	public static final FieldSpec eventsDroppedCountDescriptor;
	public static final FieldSpec reasonDescriptor;

	@Override
	public final void encode(final Object value, final Object encoderContext) throws IOException {
		final TimedEntry timedEntry = (TimedEntry) value;
		final EncoderContext context = (EncoderContext) encoderContext;
		context.addLong(EventsDroppedEncoder.eventsDroppedCountDescriptor, timedEntry.timestamp);
		context.add(EventsDroppedEncoder.reasonDescriptor, timedEntry.payload);
	}

	static {
		INSTANCE = new EventsDroppedEncoder();
		eventsDroppedCountDescriptor = new FieldSpec("eventsDroppedCount", AppUtils.copyUnmodifiable(AppUtils.newSingletonMap(FieldTag.class, new FieldTagImpl(1))));
		// Tags jump from 1 to 3, and no field is written under tag 2.
		reasonDescriptor = new FieldSpec("reason", AppUtils.copyUnmodifiable(AppUtils.newSingletonMap(FieldTag.class, new FieldTagImpl(3))));
	}
}
