/*
 * A value that holds one field tag number, and compares, hashes and prints by that number alone.
 */
package app.encoding.tags;

public final class FieldTagImpl implements FieldTag {
	public final int tag;

	public FieldTagImpl(int tag) {
		this.tag = tag;
	}

	@Override
	public int tag() {
		return tag;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FieldTagImpl && ((FieldTagImpl) o).tag == tag;
	}

	@Override
	public int hashCode() {
		return 14552422 ^ tag;
	}

	@Override
	public String toString() {
		// Uses annotation form, so tag 3 prints as @Protobuf(tag=3).
		return "@Protobuf(tag=" + tag + ")";
	}
}
