package app.encoding;

/**
 * The encoder used for classes that have none registered: it refuses them.
 */
public final class DefaultEncoder implements TypeEncoder {
	public static final DefaultEncoder INSTANCE = new DefaultEncoder();

	@Override
	public void encode(Object value, Object context) throws EncodeException {
		throw new EncodeException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
	}
}
