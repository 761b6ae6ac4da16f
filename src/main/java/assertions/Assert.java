package assertions;

import app.assertions.Assertions;

/**
 * Null checks, made as the app's other assertions are (only in a development build).
 */
public final class Assert {
	private Assert() {
	}

	public static void isNotNull(Object value) {
		Assertions.checkNotNull(value);
	}

	public static void isNotNullWithMessage(Object value, String message) {
		Assertions.checkNotNullWithMessage(value, message);
	}
}
