package app.runner;

import app.core.SessionManager;
import app.graph.VisualGraph;
import app.refresh.LazyAdjuster;
import app.task.GlTask;

/**
 * The redraw a LazyAdjuster postponed: it runs once the delay is over, for all the events counted
 * meanwhile.
 */
public final class RedrawRunnable implements Runnable {
    public final LazyAdjuster adjuster;
    public final int kind;

    public RedrawRunnable(LazyAdjuster adjuster, int kind) {
        this.adjuster = adjuster;
        this.kind = kind;
    }

    @Override
    public void run() {
        adjuster.redrawPending = false;
        adjuster.pendingEvents = 0;
        VisualGraph graph = SessionManager.instance.mediaManager;
        if (graph != null) {
            adjuster.lastDrawTime = System.currentTimeMillis();
            new GlTask(adjuster, graph.renderer, 6).start("LazyAdjuster");
        }
    }
}
