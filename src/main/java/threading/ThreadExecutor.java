package threading;

import android.os.Handler;
import android.os.HandlerThread;

/** A thread of its own with a handler to post work to it, until it is quit. */
public final class ThreadExecutor {
    public final HandlerThread thread;
    public final Handler handler;

    public ThreadExecutor(String name) {
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public boolean isAlive() {
        return thread.isAlive();
    }

    public synchronized void quit() {
        thread.quitSafely();
    }
}
