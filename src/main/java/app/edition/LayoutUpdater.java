package app.edition;

import app.graph.VisualGraph;

/**
 * The layout updater a visual graph keeps; nothing reads it back yet.
 */
public final class LayoutUpdater {
    public final VisualGraph graph;
    public final int kind;

    public LayoutUpdater(VisualGraph graph, int kind) {
        this.graph = graph;
        this.kind = kind;
    }
}
