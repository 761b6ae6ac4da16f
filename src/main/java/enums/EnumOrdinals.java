package enums;

/**
 * Enums stored as ints: a value is its constant's ordinal plus one, and 0 stands for null.
 */
public final class EnumOrdinals {
	private EnumOrdinals() {
	}

	/** The ordinal of the constant stored as value; value must not be 0 (null). */
	public static int ordinal(int value) {
		if (value == 0) {
			throw new NullPointerException();
		}
		return value - 1;
	}

	/** The stored values of an enum with count constants, in order. */
	public static int[] values(int count) {
		int[] values = new int[count];
		for (int i = 0; i < count; i++) {
			values[i] = i + 1;
		}
		return values;
	}
}
