// Stand-in for the crash reporting library's uncaught exception handler (crash reporting is not
// rebuilt): it logs the crash and hands it to the handler it replaced.
package crash;

import android.util.Log;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public Thread.UncaughtExceptionHandler previousHandler;

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e("CrashHandler", "uncaught exception", e);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, e);
        }
    }
}
