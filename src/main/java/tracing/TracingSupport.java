package tracing;

import android.os.Trace;

/** Whether system tracing is on. */
public final class TracingSupport {
    public static boolean isEnabled() {
        return Trace.isEnabled();
    }
}
