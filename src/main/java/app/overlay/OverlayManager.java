package app.overlay;

import app.animation2.NodeAnimator;
import scene.section.ControllerNode;

import java.util.HashMap;
import java.util.Map;

/**
 * Gathers one animation per node and starts them together on commit. A node's animation replaces
 * the one still running for it, which is cancelled.
 */
public final class OverlayManager {
    public final HashMap<ControllerNode, NodeAnimator> pending = new HashMap<>();
    public final HashMap<ControllerNode, NodeAnimator> running = new HashMap<>();

    public void addOverlay(NodeAnimator animator, ControllerNode node) {
        pending.put(node, animator);
    }

    public void commit() {
        for (Map.Entry<ControllerNode, NodeAnimator> entry : pending.entrySet()) {
            NodeAnimator previous = running.put(entry.getKey(), entry.getValue());
            if (previous != null) {
                previous.cancel();
            }
            entry.getValue().start();
        }
        pending.clear();
    }
}
