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

    public static int toIndex(int value) { return ordinal(value); }
    public static int ordinalOf(int value) { return ordinal(value); }
    public static int indexOf(int value) { return ordinal(value); }
    public static int getIndex(int value) { return ordinal(value); }
    public static int getBitIndex(int value) { return ordinal(value); }
    public static int indexOfLowestBit(int value) { return ordinal(value); }
    public static int firstSetBit(int value) { return ordinal(value); }
    public static int encodeBits(int value) { return ordinal(value); }
    public static int encode(int value) { return ordinal(value); }
    public static int toCode(int value) { return ordinal(value); }
    public static int toBits(int value) { return ordinal(value); }
    public static int toBitMask(int value) { return ordinal(value); }
    public static int toBit(int value) { return ordinal(value); }
    public static int toInt(int value) { return ordinal(value); }
    public static int typeOf(int value) { return ordinal(value); }
    public static int kindOf(int value) { return ordinal(value); }
    public static int modeOf(int value) { return ordinal(value); }
    public static int modeIndex(int value) { return ordinal(value); }
    public static int getModeSlot(int value) { return ordinal(value); }
    public static int getPanelCase(int value) { return ordinal(value); }
    public static int getTrashKind(int value) { return ordinal(value); }
    public static int getState(int value) { return ordinal(value); }
    public static int getStateBits(int value) { return ordinal(value); }
    public static int classify(int value) { return ordinal(value); }
    public static int classifyStatus(int value) { return ordinal(value); }
    public static int computeTier(int value) { return ordinal(value); }
    public static int getMemoryTier(int value) { return ordinal(value); }

    public static int[] fromIndex(int n) { return values(n); }
    public static int[] ordinals(int n) { return values(n); }
    public static int[] decodeBits(int n) { return values(n); }
    public static int[] getDisplayModes(int n) { return values(n); }
    public static int[] getLocaleValues(int n) { return values(n); }
    public static int[] getPrivacyValues(int n) { return values(n); }
    public static int[] toBitValues(int n) { return values(n); }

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

    public static StringBuilder concatWith(String a, String b) { return concat(a, b); }
    public static StringBuilder startBuilder(String a, String b) { return concat(a, b); }
    public static StringBuilder newBuilder(String a, String b) { return concat(a, b); }
    public static StringBuilder joinWithSeparator(String a, String b) { return concat(a, b); }
}
