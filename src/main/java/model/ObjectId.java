package model;

/**
 * The gateway's numeric id of an object (a tree, a member, a candidacy). Two ids are equal when
 * their values are.
 */
public final class ObjectId {
	public final long value;

	public ObjectId(long value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ObjectId && ((ObjectId) o).value == value;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(value);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
