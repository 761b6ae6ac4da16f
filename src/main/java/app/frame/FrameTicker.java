package app.frame;

import android.view.Choreographer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import frame.FrameCallback;

/**
 * The frame ticker: calls each registered callback once per display frame, with the seconds
 * since the previous frame. It runs on the thread that first asks for it, driven by that
 * thread's Choreographer, and only while something is registered. Targets (entities) that are
 * disabled keep their registration but are skipped until enabled again.
 */
public final class FrameTicker implements Choreographer.FrameCallback {
    private static FrameTicker instance;

    /** The touch subscriptions of entities, by entity. */
    public final HashMap subscriptions = new HashMap();

    private final ArrayList<FrameCallback> callbacks = new ArrayList<>();
    private final HashSet<Object> disabled = new HashSet<>();
    private boolean posted;
    private long lastFrameNanos;

    public static synchronized FrameTicker getInstance() {
        if (instance == null) {
            instance = new FrameTicker();
        }
        return instance;
    }

    public void register(FrameCallback callback) {
        register(callback, true);
    }

    /**
     * Adds the callback once; it is called from the next frame on. The flag is the callers'
     * call form and does not change how the callback is ticked.
     */
    public synchronized void register(FrameCallback callback, boolean flag) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        if (!posted) {
            posted = true;
            lastFrameNanos = 0L;
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    public void addCallback(FrameCallback callback, boolean flag) {
        register(callback, flag);
    }

    public synchronized void unregister(Object callback) {
        callbacks.remove(callback);
        disabled.remove(callback);
    }


    /** Resumes the target's ticks. */
    public synchronized void enable(Object target) {
        disabled.remove(target);
    }

    /** Pauses the target's ticks, keeping its registration. */
    public synchronized void disable(Object target) {
        disabled.add(target);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        ArrayList<FrameCallback> current;
        float dt;
        synchronized (this) {
            dt = lastFrameNanos == 0L ? 0.0F : (frameTimeNanos - lastFrameNanos) / 1.0E9F;
            lastFrameNanos = frameTimeNanos;
            current = new ArrayList<>(callbacks);
            current.removeAll(disabled);
        }
        for (FrameCallback callback : current) {
            callback.onFrame(dt);
        }
        synchronized (this) {
            posted = !callbacks.isEmpty();
            if (posted) {
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    }
}
