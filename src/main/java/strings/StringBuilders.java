package strings;

/** A builder started with two strings. */
public final class StringBuilders {
    public static StringBuilder newBuilder(String first, String second) {
        StringBuilder sb = new StringBuilder(first);
        sb.append(second);
        return sb;
    }
}
