// Stand-in for the crash reporting library's reporter (crash reporting is not rebuilt): it keeps
// the state DelayedViewAction switches, and sends nothing.
package crash;

import android.content.Context;
import android.util.Log;

import crashsend.ReportSender;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CrashReporter {
    public final Context context;
    public final ReportSender sender = new ReportSender();
    public final CrashHandler crashHandler = new CrashHandler();
    public final List<Object> pendingReports = new ArrayList<>();
    public final HashSet<CrashListener> listeners = new HashSet<>();

    public CrashReporter(Context context) {
        this.context = context;
    }

    /** Reporting is on while the reporter's handler catches uncaught exceptions. */
    public static boolean isEnabled() {
        return Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler;
    }

    /** There is no report server: the pending reports are dropped. */
    public void sendPendingReports() {
        Log.d("CrashReporter", "not sent: " + pendingReports.size() + " reports");
        pendingReports.clear();
    }
}
