package app.enums;

import app.util.BitUtils;

/**
 * The ordinal of an enum kept as an int (1 to n), as BitUtils reads it.
 */
public final class Ordinals {

    public static int ordinalOf(int value) {
        return BitUtils.ordinal(value);
    }
}
