/*
 * Static forwarders to PearlUtils.toLogString. toLogString is the only method that returns the
 * resulting string; every other method drops it. The argument count decides how many values are
 * passed on, in the order each method lists.
 */
package app.database;

/**
 * The debug log calls of the app's classes, in the forms they are made; each one formats its
 * arguments the way PearlUtils' log calls do.
 */
public final class LogUtils {

    public static String toLogString(Object... args) {
        return PearlUtils.toLogString(args);
    }

    public static void logObject(Object a) {
        PearlUtils.toLogString(a);
    }

    public static void logString(String body) {
        PearlUtils.toLogString(body);
    }

    public static void logSingle(String a) {
        PearlUtils.toLogString(a);
    }

    public static void logSerializable(Object a) {
        PearlUtils.toLogString(a);
    }

    /**
     * The label goes before the value, as it does in logTagged and logTaggedReversed, so all three
     * methods produce the same order.
     */
    public static void logPair(Object value, String label) {
        PearlUtils.toLogString(label, value);
    }

    public static void logTagged(Object value, String label) {
        PearlUtils.toLogString(label, value);
    }

    public static void logTaggedReversed(Object value, String label) {
        PearlUtils.toLogString(label, value);
    }

    public static void logSerializablePair(Object a, Object b) {
        PearlUtils.toLogString(a, b);
    }

    public static void logSerializableTriple(Object a, Object b, Object c) {
        PearlUtils.toLogString(a, b, c);
    }

    public static void logTriple(String a, Object b, Object c) {
        PearlUtils.toLogString(a, b, c);
    }

    public static void logFormatted(String a, Object b, String c) {
        PearlUtils.toLogString(a, b, c);
    }

    public static void logQuad(String a, Object b, String c, Object d) {
        PearlUtils.toLogString(a, b, c, d);
    }
}
