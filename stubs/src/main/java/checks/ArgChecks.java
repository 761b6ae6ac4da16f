// Stand-in for the support library's Preconditions argument checks (not rebuilt).
package checks;

public final class ArgChecks {
    private ArgChecks() {
    }

    /** Throws NullPointerException naming the argument when value is null. */
    public static <T> T notNull(T value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " == null");
        }
        return value;
    }
}
