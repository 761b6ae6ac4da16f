package app.dispatch;

import android.content.Intent;

/**
 * Firebase Messaging's handling of an intent given to its service (DispatchRunnable kind 1).
 * Messaging is not rebuilt (as the C6.j_2 stand-in says): no intent is handled.
 */
public final class IntentDispatcher {
    private IntentDispatcher() {
    }

    public static void dispatch(Intent intent) {
    }
}
