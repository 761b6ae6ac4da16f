/*
 * encode never writes anything. A null value makes getClass throw NullPointerException, and any
 * other value leads to a ClassCastException.
 */
package app.metrics.proto;

import app.encoding.FieldSpec;
import app.encoding.ValueEncoder;

public final class ClientMetricsFallbackEncoder implements ValueEncoder
{
	public static final ClientMetricsFallbackEncoder INSTANCE;

	@Override
	public final void encode(final Object value, final Object encoderContext) {
		value.getClass();
		throw new ClassCastException();
	}

	static {
		INSTANCE = new ClientMetricsFallbackEncoder();
		// The spec built here is discarded.
		FieldSpec.of("clientMetrics");
	}
}
