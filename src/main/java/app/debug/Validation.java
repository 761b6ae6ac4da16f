package app.debug;

/**
 * Checks made on a value before it is used; a missing value fails at once.
 */
public final class Validation {
    private Validation() {
    }

    public static void validate(Object value) {
        if (value == null) {
            throw new NullPointerException("missing value");
        }
    }
}
