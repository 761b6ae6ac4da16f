package encoders;

/**
 * The name of a field that an encoder writes.
 */
public final class FieldDescriptor {
	public final String name;

	public FieldDescriptor(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
