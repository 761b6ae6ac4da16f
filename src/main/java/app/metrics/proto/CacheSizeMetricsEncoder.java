/*
 * Encodes a CacheSizeMetrics value as two long fields, the current cache size under tag 1 and the
 * maximum under tag 2. The field specs are built once in the static block. encode casts both of
 * its untyped arguments, so any other value or context type throws ClassCastException.
 */
package app.metrics.proto;

import java.io.IOException;

import app.data.AppUtils;
import app.encoding.EncoderContext;
import app.encoding.FieldSpec;
import app.encoding.ValueEncoder;
import app.encoding.tags.FieldTag;
import app.encoding.tags.FieldTagImpl;
import app.model.CacheSizeMetrics;

public final class CacheSizeMetricsEncoder implements ValueEncoder
{
	public static final CacheSizeMetricsEncoder INSTANCE;
	public static final FieldSpec currentCacheSizeBytesDescriptor;
	public static final FieldSpec maxCacheSizeBytesDescriptor;

	@Override
	public final void encode(final Object value, final Object encoderContext) throws IOException {
		final CacheSizeMetrics cacheSizeMetrics = (CacheSizeMetrics) value;
		final EncoderContext context = (EncoderContext) encoderContext;
		// Current size is written before maximum, which matches the order of their tag numbers.
		context.addLong(CacheSizeMetricsEncoder.currentCacheSizeBytesDescriptor, cacheSizeMetrics.currentCacheSizeBytes);
		context.addLong(CacheSizeMetricsEncoder.maxCacheSizeBytesDescriptor, cacheSizeMetrics.maxCacheSizeBytes);
	}

	static {
		INSTANCE = new CacheSizeMetricsEncoder();
		// Each spec pairs the field name with an unmodifiable one-entry map from FieldTag to its
		// tag number.
		currentCacheSizeBytesDescriptor = new FieldSpec("currentCacheSizeBytes", AppUtils.copyUnmodifiable(AppUtils.newSingletonMap(FieldTag.class, new FieldTagImpl(1))));
		maxCacheSizeBytesDescriptor = new FieldSpec("maxCacheSizeBytes", AppUtils.copyUnmodifiable(AppUtils.newSingletonMap(FieldTag.class, new FieldTagImpl(2))));
	}
}
