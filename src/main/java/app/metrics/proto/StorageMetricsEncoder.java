/*
 * Encodes a StorageMetrics value as its single storageMetrics field under tag 1, passed to
 * context.add. The value and the context are cast without checks, so other types throw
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
import app.model.StorageMetrics;

public final class StorageMetricsEncoder implements ValueEncoder
{
	public static final StorageMetricsEncoder INSTANCE;
	public static final FieldSpec storageMetricsDescriptor;

	@Override
	public final void encode(final Object value, final Object encoderContext) throws IOException {
		((EncoderContext) encoderContext).add(StorageMetricsEncoder.storageMetricsDescriptor, ((StorageMetrics) value).storageMetrics);
	}

	static {
		INSTANCE = new StorageMetricsEncoder();
		// With only one field, this spec's tag 1 is the only tag the message uses.
		storageMetricsDescriptor = new FieldSpec("storageMetrics", AppUtils.copyUnmodifiable(AppUtils.newSingletonMap(FieldTag.class, new FieldTagImpl(1))));
	}
}
