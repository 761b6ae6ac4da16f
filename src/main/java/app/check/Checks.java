/*
 * Precondition guards: each method returns when its condition holds or its value is non-null, and
 * otherwise throws IllegalArgumentException or NullPointerException, carrying the message where
 * one is given.
 */
package app.check;

/**
 * Argument and state checks that throw when a caller breaks them.
 */
public final class Checks {

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkWithMessage(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Returns the value so that a check and an assignment fit in one expression.
     */
    public static Object checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static Object checkNotNullWithMessage(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

}
