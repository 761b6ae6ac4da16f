package app.log;

import app.database.PearlUtils;

/**
 * The debug log calls of the graph nodes and fragments, in the forms they are made; each one
 * formats its arguments the way PearlUtils' log calls do.
 */
public final class AppLog {

    public static String toLogString(Object... args) {
        return PearlUtils.toLogString(args);
    }

    public static void log(String message) {
        PearlUtils.toLogString(message);
    }

    public static void logSingle(String message) {
        PearlUtils.toLogString(message);
    }

    public static void logValue(String label, Object value) {
        PearlUtils.toLogString(label, value);
    }

    public static void logWarning(String message, Object value) {
        PearlUtils.toLogString(message, value);
    }

    public static void logParts(Object... parts) {
        PearlUtils.toLogString(parts);
    }

    public static void logMultiArgs(Object... args) {
        PearlUtils.toLogString(args);
    }
}
