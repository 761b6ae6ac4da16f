/*
 * Lets lifecycle callbacks be registered without keeping the real listener alive. Every method
 * first resolves the delegate and stops silently once it has been collected, so from then on the
 * wrapper does nothing, the resume-time update thread included.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.tasks.StartupRunnable;
import app.calvezo.AssetCache;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Forwards {@link android.app.Application.ActivityLifecycleCallbacks} to a delegate held through a WeakReference,
 * and starts a web assets update whenever an activity resumes.
 */
public final class WeakActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * This is the wrapper's only reference to the delegate. Callbacks stop once nothing else holds
     * the delegate strongly.
     */
    public final WeakReference<Application.ActivityLifecycleCallbacks> callbacks;

    public WeakActivityCallbacks(Application.ActivityLifecycleCallbacks delegate) {
        this.callbacks = new WeakReference<Application.ActivityLifecycleCallbacks>(delegate);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Application.ActivityLifecycleCallbacks delegate = callbacks.get();
        // A collected delegate means the event is dropped without any report.
        if (delegate == null) {
            return;
        }
        delegate.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Application.ActivityLifecycleCallbacks delegate = callbacks.get();
        if (delegate == null) {
            return;
        }
        delegate.onActivityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Application.ActivityLifecycleCallbacks delegate = callbacks.get();
        if (delegate == null) {
            return;
        }
        delegate.onActivityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The update thread starts only when the delegate is still reachable, because this early
        // return comes before it.
        Application.ActivityLifecycleCallbacks delegate = callbacks.get();
        if (delegate == null) {
            return;
        }
        // The delegate's onActivityResumed completes on the calling thread before the thread is
        // created.
        delegate.onActivityResumed(activity);
        AtomicBoolean updating = AssetCache.checkRunning;
        // Runs the web assets update on a low-priority daemon thread
        Thread thread = new Thread(new StartupRunnable(6), "CalveZoUpdater");
        thread.setDaemon(true);
        thread.setPriority(1);
        // Each resume that gets this far starts another named thread running StartupRunnable code
        // 6. As a daemon, it does not keep the JVM from exiting.
        thread.start();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Application.ActivityLifecycleCallbacks delegate = callbacks.get();
        if (delegate == null) {
            return;
        }
        delegate.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Application.ActivityLifecycleCallbacks delegate = callbacks.get();
        if (delegate == null) {
            return;
        }
        delegate.onActivityStarted(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Application.ActivityLifecycleCallbacks delegate = callbacks.get();
        if (delegate == null) {
            return;
        }
        delegate.onActivityStopped(activity);
    }

}
