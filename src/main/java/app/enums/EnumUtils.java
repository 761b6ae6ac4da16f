package app.enums;

import app.util.BitUtils;

/**
 * Enums kept as ints, as BitUtils reads them: the values of an n-constant enum are 1 to n, and a
 * value's ordinal is one less.
 */
public final class EnumUtils {

    public static int[] values(int count) {
        return BitUtils.values(count);
    }

    public static int ordinal(int value) {
        return BitUtils.ordinal(value);
    }
}
