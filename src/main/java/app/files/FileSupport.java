package app.files;

import app.util2.AppUtils;

/**
 * Files open in the app only when they can be downloaded to external storage.
 */
public final class FileSupport {

    public static boolean isAvailable() {
        return AppUtils.isExternalStorageMounted();
    }
}
