package debug;

import app.database.PearlUtils;

/**
 * Debug log helpers; the messages are built as the rest of the app builds them.
 */
public final class DebugLog {
	private DebugLog() {
	}

	public static String toLogString(Object... parts) {
		return PearlUtils.toLogString(parts);
	}

	public static void log(Object... parts) {
		toLogString(parts);
	}

	public static void logObject(Object... parts) {
		toLogString(parts);
	}

	public static void logSerializable(Object message) {
		toLogString(message);
	}

	public static void logSerializableTriple(Object a, Object b, Object c) {
		toLogString(a, b, c);
	}

	public static void logWarning(String message) {
		toLogString(message);
	}

	public static void logTagged(Object value, String label) {
		toLogString(label, value);
	}

	public static void logValue(String tag, String label, Object value) {
		toLogString(tag, label, value);
	}

	public static void logTwoValues(String tag, String label, Object first, Object second) {
		toLogString(tag, label, first, second);
	}

	public static void logTwoLabeledValues(String tag, String label, Object first, String secondLabel, Object second) {
		toLogString(tag, label, first, secondLabel, second);
	}

	/** Notes the use of a feature, by its type. */
	public static void runTrackable(Object type) {
		toLogString("track", type);
	}
}
