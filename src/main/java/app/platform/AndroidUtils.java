package app.platform;

import android.accounts.Account;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import app.database.PearlUtils;
import app.util2.AppUtils;

import java.io.File;

/**
 * Small helpers around the Android framework.
 */
public final class AndroidUtils {

    private AndroidUtils() {
    }

    /** Starts the activity; false when no app handles the intent. */
    public static boolean startActivitySafely(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            PearlUtils.toLogString("no activity for", intent);
            return false;
        }
    }

    /** The plural text for count, with the count in it; empty for an unknown (negative) count. */
    public static String getQuantityText(Context context, int count, int pluralsId) {
        if (count < 0) {
            return "";
        }
        return context.getResources().getQuantityString(pluralsId, count, count);
    }

    public static File createTempImageFile(Context context, String extension) {
        return AppUtils.createTempImageFile(context, extension);
    }

    public static Account getAccount(Context context, boolean quiet) {
        return AppUtils.getAccount(context, quiet);
    }
}
