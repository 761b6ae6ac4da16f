package app.enums;

/**
 * Enums kept as ints: the values of an n-constant enum are 1 to n, and a value's ordinal is one
 * less.
 */
public final class EnumUtils {

    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    public static int ordinal(int value) {
        return value - 1;
    }
}
