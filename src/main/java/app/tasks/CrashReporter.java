/*
 * Runs work and reports failures to App Center Crashes, but only when the customErrorsEnabled
 * property is set. Both runWithCrashReporting and reportException first block on the
 * CountDownLatch held as primary in the TaggedDispatcher returned by Crashes.q(), then act only if
 * its secondary Boolean is true. Otherwise runWithCrashReporting simply runs the task, and any
 * exception it throws propagates.
 */
package app.tasks;

import app.core.SessionManager;
import app.notification2.TaggedDispatcher;

import com.microsoft.appcenter.crashes.Crashes;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public abstract class CrashReporter {

    /**
     * Read once when the class initializes, so later changes to the property do not affect this
     * class.
     */
    public static final boolean customErrorsEnabled = SessionManager.instance.httpClient.getBooleanProperty("log.appCenter.customErrors.enabled");

    /** The user that crash reports are filed under (App Center's setUserId). */
    public static String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * Wraps the message in a kind-0 DispatchRunnable, which fails an assertion. When reporting is
     * active, the resulting exception is passed to Crashes.v with no extra properties.
     */
    public static void reportError(String message) {
        runWithCrashReporting(new DispatchRunnable(message, 0), null);
    }

    public static void reportException(Exception e) {
        if (e != null && customErrorsEnabled) {
            TaggedDispatcher appCenterAsync = Crashes.q();
            // Waits until the latch reaches zero. An interrupt is swallowed and the wait restarts,
            // so the thread's interrupt status is lost.
            while (true) {
                try {
                    ((CountDownLatch) appCenterAsync.primary).await();
                    break;
                } catch (InterruptedException ignored) {
                }
            }
            if (((Boolean) appCenterAsync.secondary).booleanValue()) {
                Crashes.v(e, null);
            }
        }
    }

    /**
     * Returns false only when reporting is active and the runnable threw an Exception; that
     * exception goes to Crashes.v with map as extra properties. An Error is not caught here.
     */
    public static boolean runWithCrashReporting(Runnable runnable, Map<String, String> map) {
        if (customErrorsEnabled) {
            TaggedDispatcher appCenterAsync = Crashes.q();
            // Same retrying wait as reportException: an interrupt never ends the wait.
            while (true) {
                try {
                    ((CountDownLatch) appCenterAsync.primary).await();
                    break;
                } catch (InterruptedException ignored) {
                }
            }
            if (((Boolean) appCenterAsync.secondary).booleanValue()) {
                try {
                    runnable.run();
                    return true;
                } catch (Exception e) {
                    Crashes.v(e, map);
                    return false;
                }
            }
        }
        // Reached when reporting is off or the secondary flag is false. The runnable then runs
        // unguarded, so this path can only return true or throw.
        runnable.run();
        return true;
    }
}
