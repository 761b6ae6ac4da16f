package app.util;

/**
 * Helpers for the enums the build turned into ints: a value is its ordinal plus one (0 stands
 * for null), so a value table of n entries is {1..n} and a value's ordinal is value - 1. Also
 * the string builder helpers the build shared between classes.
 */
public final class BitUtils {

    private BitUtils() {
    }

    /** The ordinal of an int enum value (value - 1). */
    public static int ordinal(int value) {
        return value - 1;
    }

    /** The values of an int enum of n constants: {1, 2, ..., n}. */
    public static int[] values(int n) {
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /** Whether two int enum values are the same constant. */
    public static boolean equal(int a, int b) {
        return a == b;
    }



    public static boolean hasFlag(int a, int b) { return a == b; }
    public static boolean matches(int a, int b) { return a == b; }
    public static boolean isSame(int a, int b) { return a == b; }
    public static boolean check(int a, int b) { return a == b; }

    /** The flag of a change: bit n set. */
    public static int bit(int n) {
        return 1 << n;
    }

    public static Integer wrapInt(int value) {
        return Integer.valueOf(value);
    }

    /** A builder holding a then b. */
    public static StringBuilder concat(String a, String b) {
        StringBuilder builder = new StringBuilder();
        builder.append(a);
        builder.append(b);
        return builder;
    }

}
