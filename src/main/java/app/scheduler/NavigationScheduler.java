package app.scheduler;

import android.os.Handler;
import android.os.Looper;

import app.core.SessionManager;
import app.navigation2.NavigationEntry;

/**
 * Runs navigations on the main thread after the current work: schedule posts the entry to the
 * session's navigator. One shared instance is made on first use.
 */
public final class NavigationScheduler {
    public static NavigationScheduler instance;

    public final int kind;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public NavigationScheduler(int kind) {
        this.kind = kind;
    }

    public void schedule(final NavigationEntry entry) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SessionManager.instance.eventBus.navigate(entry);
            }
        });
    }
}
