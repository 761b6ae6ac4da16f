/*
 * Uncaught-exception handler that records the crash with the Crashes instance, then hands the
 * throwable to the previously installed handler or, lacking one, ends the process.
 */
package app.crash;

import android.os.Process;

import com.microsoft.appcenter.crashes.Crashes;

import app.util2.AppUtils;

import java.io.IOException;

import org.json.JSONException;

public final class CrashUncaughtHandler implements Thread.UncaughtExceptionHandler {
    public Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        Crashes instance = Crashes.getInstance();
        instance.getClass();
        try {
            instance.u(thread, AppUtils.toThrowableInfo(th));
        } catch (JSONException | IOException unused) {
        }
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.defaultHandler;
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(thread, th);
        } else {
            // With no handler to defer to, the process is killed, and System.exit(10) follows.
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }
}
