package app.util;

import android.os.Build;

/**
 * Checks of the Android version the app runs on.
 */
public final class VersionChecker {

    private VersionChecker() {
    }

    /** Whether the device runs Android 8.0 (API 26) or later. */
    public static boolean isRecentVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
