/*
 * Runnable carrying one of two deferred jobs, chosen by the constructor used. Mode 0, posted by
 * TextEditFragment after a delay, leaves the text editor by popping its back stack or removing all
 * fragments. Any other mode switches crash reporting on or off: it swaps the default
 * uncaught-exception handler, opens or closes the report store, saves the choice in preferences
 * and syncs listeners, then completes the dispatcher with a null result.
 */
package app.textedit;

import reportstore.ReportStore;

import crashsend.ReportSender;

import crash.CrashListener;

import crash.CrashHandler;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.notification2.TaggedDispatcher;
import app.util2.ActionPolicy;
import crash.CrashReporter;

import android.content.SharedPreferences;
import android.view.View;

import java.util.HashSet;

public final class DelayedViewAction implements Runnable {
    /**
     * 0 for the fragment job, 1 for the crash reporter job; view and target hold different types
     * in each mode.
     */
    public final int mode;
    public final boolean flag;
    public final Object view;
    public final Object target;

    public DelayedViewAction(CrashReporter crashReporter, boolean enable, TaggedDispatcher taskHandler) {
        mode = 1;
        target = crashReporter;
        flag = enable;
        view = taskHandler;
    }

    public DelayedViewAction(TextEditFragment fragment, View v, boolean pCancelable) {
        mode = 0;
        target = fragment;
        view = v;
        flag = pCancelable;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                TextEditFragment fragment = (TextEditFragment) target;
                // Stops when w() returns false or when m() returns null, touching nothing.
                if (!fragment.w()) {
                    return;
                }

                BaseFragmentActivity activity = fragment.m();
                if (activity == null) {
                    return;
                }

                if ((View) view != null) {
                    // flag true pops this fragment's back stack; false removes every fragment
                    // through the session executor.
                    if (flag) {
                        fragment.popBackStack();
                    } else {
                        SessionManager sessionManager = SessionManager.instance;
                        sessionManager.executor.removeAllFragments();
                    }
                }

            }
            break;
            default: {
                CrashReporter crashReporter = (CrashReporter) target;
                ReportSender sender = crashReporter.sender;
                boolean enable = flag;
                sender.setEnabled(enable);
                // Read after the sender is updated, so the transition is judged by
                // CrashReporter.isEnabled(); when the state does not change, neither the handler
                // nor the store is touched.
                boolean wasEnabled = CrashReporter.isEnabled();
                boolean disabling = wasEnabled && !enable;
                boolean enabling = !wasEnabled && enable;
                if (enabling) {
                    // Install the crash handler, remembering the handler it replaces
                    CrashHandler crashHandler = crashReporter.crashHandler;
                    // The replaced handler is kept so that disabling can put it back.
                    crashHandler.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
                    Thread.setDefaultUncaughtExceptionHandler(crashHandler);
                    ReportStore store = ReportStore.getInstance(crashReporter.context);
                    store.open();
                } else if (disabling) {
                    // Restores the handler saved when reporting was enabled.
                    Thread.setDefaultUncaughtExceptionHandler(crashReporter.crashHandler.previousHandler);
                    ReportStore store = ReportStore.getInstance(crashReporter.context);
                    store.close();
                }

                // Enabling saves the preference before pending reports are sent and listeners are
                // told; disabling writes it only after the listeners are updated.
                if (enable) {
                    SharedPreferences preferences = ActionPolicy.preferences;
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("enabled", true);
                    editor.apply();
                }

                // Pending reports are sent only on a transition to enabled, not when reporting was
                // already on.
                if (!crashReporter.pendingReports.isEmpty() && enabling) {
                    crashReporter.sendPendingReports();
                }

                HashSet listeners = crashReporter.listeners;
                for (CrashListener listener : (HashSet<CrashListener>) listeners) {
                    // Listeners already in the requested state are not called.
                    if (listener.isEnabled() != enable) {
                        listener.setEnabled(enable);
                    }
                }

                if (!enable) {
                    SharedPreferences preferences = ActionPolicy.preferences;
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("enabled", false);
                    editor.apply();
                }

                ((TaggedDispatcher) view).setResult(null);
            }

        }


    }
}
