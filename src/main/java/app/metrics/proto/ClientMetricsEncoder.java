/*
 * Encodes a ClientMetrics value as four fields: window under tag 1, logSourceMetrics under tag 2,
 * globalMetrics under tag 3 and appNamespace under tag 4. Every field goes through context.add
 * rather than addLong, so how each one is written depends on the context and on that value's own
 * type. The specs are built once in the static block, and encode casts its arguments, so a
 * different value or context type throws ClassCastException.
 */
package app.metrics.proto;

import java.io.IOException;

import app.data.AppUtils;
import app.encoding.EncoderContext;
import app.encoding.FieldSpec;
import app.encoding.ValueEncoder;
import app.encoding.tags.FieldTag;
import app.encoding.tags.FieldTagImpl;
import app.model.ClientMetrics;

public final class ClientMetricsEncoder implements ValueEncoder
{
	public static final ClientMetricsEncoder INSTANCE;
	public static final FieldSpec windowDescriptor;
	public static final FieldSpec logSourceMetricsDescriptor;
	public static final FieldSpec globalMetricsDescriptor;
	public static final FieldSpec appNamespaceDescriptor;

	@Override
	public final void encode(final Object value, final Object encoderContext) throws IOException {
		final ClientMetrics metrics = (ClientMetrics) value;
		final EncoderContext context = (EncoderContext) encoderContext;
		// The fields are added in tag order, 1 through 4.
		context.add(ClientMetricsEncoder.windowDescriptor, metrics.window);
		context.add(ClientMetricsEncoder.logSourceMetricsDescriptor, metrics.logSourceMetrics);
		context.add(ClientMetricsEncoder.globalMetricsDescriptor, metrics.globalMetrics);
		context.add(ClientMetricsEncoder.appNamespaceDescriptor, metrics.appNamespace);
	}

	static {
		INSTANCE = new ClientMetricsEncoder();
		// Tag numbers run 1 to 4 with no gaps; adding a field needs a new spec with an unused
		// number and a matching add call in encode.
		windowDescriptor = new FieldSpec("window", AppUtils.copyUnmodifiable(AppUtils.newSingletonMap(FieldTag.class, new FieldTagImpl(1))));
		logSourceMetricsDescriptor = new FieldSpec("logSourceMetrics", AppUtils.copyUnmodifiable(AppUtils.newSingletonMap(FieldTag.class, new FieldTagImpl(2))));
		globalMetricsDescriptor = new FieldSpec("globalMetrics", AppUtils.copyUnmodifiable(AppUtils.newSingletonMap(FieldTag.class, new FieldTagImpl(3))));
		appNamespaceDescriptor = new FieldSpec("appNamespace", AppUtils.copyUnmodifiable(AppUtils.newSingletonMap(FieldTag.class, new FieldTagImpl(4))));
	}
}
