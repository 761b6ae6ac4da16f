package app.sprite2;

import app.graph.VisualGraph;
import app.graph.node.PageNode;
import app.render.surface.RenderSurface;

/**
 * The redraw flags of one page node. dirty asks for a new sprite bitmap; lock is held from the
 * moment a RedrawTask is queued until that task has handed its bitmap over, so a node has at most
 * one redraw in flight.
 */
public final class RedrawState {
    public PageNode view;
    public VisualGraph animator;
    /** The graph's render surface, set when the node is attached. */
    public RenderSurface surface;
    public volatile boolean dirty;
    public volatile boolean lock;
}
