package t7;

/**
 * Argument checks.
 */
public final class ArgumentChecks {

	/** Fails when the argument named name is null. */
	public static void checkNotNullParameter(Object value, String name) {
		if (value == null) {
			throw new NullPointerException("Parameter specified as non-null is null: " + name);
		}
	}
}
