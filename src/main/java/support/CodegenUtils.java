package support;

/** Helpers that compiled code calls: a builder started with two strings, and the ordinal of an int enum code. */
public final class CodegenUtils {
    public static StringBuilder builderOf(String first, String second) {
        StringBuilder sb = new StringBuilder(first);
        sb.append(second);
        return sb;
    }

    /** Int enum codes start at 1, ordinals at 0. */
    public static int ordinalOf(int code) {
        return code - 1;
    }
}
