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






	public static void logTagged(Object value, String label) {
		toLogString(label, value);
	}




	/** Notes the use of a feature, by its type. */
	public static void runTrackable(Object type) {
		toLogString("track", type);
	}
}
