package text;

import android.content.Context;

/** The plural string for a count, with the count put in it. */
public final class Plurals {
    public static String quantityString(Context context, int count, int pluralsId) {
        return context.getResources().getQuantityString(pluralsId, count, count);
    }
}
