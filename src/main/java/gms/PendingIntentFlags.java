package gms;

import android.os.Build;

/**
 * Chosen once at class load: the PendingIntent mutable flag on S and later, and 0 on older
 * releases, so callers can OR it in without checking the version.
 */
public abstract class PendingIntentFlags {
    public static final int PENDING_INTENT_MUTABLE_FLAG;

    static {
        int sdkInt = Build.VERSION.SDK_INT;
        PENDING_INTENT_MUTABLE_FLAG = sdkInt >= Build.VERSION_CODES.S ? android.app.PendingIntent.FLAG_MUTABLE : 0;
    }
}
