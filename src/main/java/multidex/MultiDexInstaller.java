package multidex;

import android.content.Context;

import java.io.File;

/**
 * Loads the secondary dex files of the application's apk. On a host that runs the app from its
 * class path every class is already loaded, so installing only records that it was done.
 */
public final class MultiDexInstaller {
    public static boolean installed;

    private MultiDexInstaller() {
    }

    public static synchronized void install(Context context, File sourceApk, File dataDir) {
        installed = true;
    }
}
