package app.concurrent;

import java.util.concurrent.ThreadFactory;

/**
 * Makes plain threads that run at the given priority (1 is Thread.MIN_PRIORITY).
 */
public final class SimpleThreadFactory implements ThreadFactory {
    public final int priority;

    public SimpleThreadFactory(int priority) {
        this.priority = priority;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setPriority(priority);
        return thread;
    }
}
