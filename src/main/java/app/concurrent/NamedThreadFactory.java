/*
 * Thread factory that wraps each runnable in a TaskRunnable made from this factory, creates the
 * thread with the default factory and names it from name plus a counter. The counter is an
 * AtomicLong, so concurrent calls still get distinct numbers.
 */
package app.concurrent;

import app.dispatch.TaskRunnable;

import android.os.StrictMode;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory implements ThreadFactory {

    public final String name;
    public final int priority;
    public final StrictMode.ThreadPolicy threadPolicy;
    public final AtomicLong threadCount = new AtomicLong();
    public static final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    public NamedThreadFactory(final String name, final int priority, final StrictMode.ThreadPolicy threadPolicy) {
        this.name = name;
        this.priority = priority;
        this.threadPolicy = threadPolicy;
    }

    @Override
    public final Thread newThread(final Runnable runnable) {
        final Thread thread = defaultFactory.newThread(new TaskRunnable(14, this, runnable));
        final long id = this.threadCount.getAndIncrement();
        // For example, the name Net gives threads named Net Thread #0, then Net Thread #1.
        thread.setName(this.name + " Thread #" + id);
        return thread;
    }
}
