/*
 * Decides once, when the class loads, which flag marks a PendingIntent as mutable on this device.
 * The real FLAG_MUTABLE is used on S and later, and on an R-level preview whose codename is one
 * letter from S to Z. Below that the flag is 0.
 */
package app.compat;

import android.app.PendingIntent;
import android.os.Build;

public abstract class PendingIntentCompat {

    public static final int MUTABLE_FLAG;

    static {
        int flag = PendingIntent.FLAG_MUTABLE;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // a preview build whose codename is a single letter from S on
                String codeName = Build.VERSION.CODENAME;
                boolean deviceRunsS = codeName.length() == 1 && codeName.charAt(0) >= 'S' && codeName.charAt(0) <= 'Z';
                if (!deviceRunsS) {
                    flag = 0;
                }
            } else {
                flag = 0;
            }
        }
        MUTABLE_FLAG = flag;
    }
}
