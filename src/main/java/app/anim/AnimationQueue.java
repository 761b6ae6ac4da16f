package app.anim;

import app.animation2.NodeAnimator;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Animations queued per target and started together. A target runs one animation at a time: a
 * new one started for it cancels the one still running, and a second one queued for it before
 * start replaces the first.
 */
public final class AnimationQueue {
    private final LinkedHashMap<Object, NodeAnimator> queued = new LinkedHashMap<>();
    private final HashMap<Object, NodeAnimator> running = new HashMap<>();

    public void add(NodeAnimator animator, Object target) {
        queued.put(target, animator);
    }

    /** Starts the queued animations, in the order they were queued, and empties the queue. */
    public void start() {
        for (Map.Entry<Object, NodeAnimator> entry : queued.entrySet()) {
            NodeAnimator previous = running.put(entry.getKey(), entry.getValue());
            if (previous != null) {
                previous.cancel();
            }
            entry.getValue().start();
        }
        queued.clear();
    }
}
