package debug;

import app.util2.AppUtils;

/**
 * Messages meant for the app's developers.
 */
public final class DeveloperLog {
	private DeveloperLog() {
	}

	public static void logAndToastForDeveloper(String tag, String message) {
		AppUtils.logAndToastForDeveloper(tag, message);
	}
}
