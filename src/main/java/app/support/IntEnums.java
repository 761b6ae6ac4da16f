package app.support;

import app.util.BitUtils;

/**
 * The int enum helpers of {@link BitUtils} under the names some classes call them by: a value
 * is its ordinal plus one, and its stored code is its ordinal.
 */
public final class IntEnums {

    private IntEnums() {
    }

    public static int[] values(int n) {
        return BitUtils.values(n);
    }

    public static int[] valuesOf(int n) {
        return BitUtils.values(n);
    }

    public static int ordinalOf(int value) {
        return BitUtils.ordinal(value);
    }

    public static int codeOf(int value) {
        return BitUtils.ordinal(value);
    }
}
