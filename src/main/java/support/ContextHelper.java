package support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Context calls that take the flags newer platforms require. */
public final class ContextHelper {
    /** flags: 2 registers the receiver as exported, 4 as not exported (API 26+). */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return context.registerReceiver(receiver, filter, flags);
    }
}
