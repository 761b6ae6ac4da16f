package app.scroll;

import actions.ActionQueue;
import actions.BaseAction;
import app.belravo.ZoomableViewport;
import app.geometry.Point2;
import app.graph.VisualGraph;
import app.graph.node.PageNode;
import app.graphics.Entity;
import scene.section.ControllerNode;

/**
 * Scrolls the graph vertically so that a pearl that was just dropped sits in the middle of the
 * view.
 */
public final class ScrollViewAnimation extends BaseAction {
    public final PageNode page;
    public final ControllerNode node;
    public final VisualGraph graph;

    public ScrollViewAnimation(ActionQueue queue, PageNode page, ControllerNode node, VisualGraph graph) {
        super(queue);
        this.page = page;
        this.node = node;
        this.graph = graph;
    }

    @Override
    public void perform() {
        // A pearl that is no longer in the scene is not scrolled to.
        if (page != null && page.parent != null) {
            ZoomableViewport layer = graph.view.graphLayer;
            // Scene coordinates are screen pixels, y up: the pearl moves by the gap between its
            // y and the middle of the view.
            Point2 pearl = page.getAbsolutePosition();
            Entity view = graph.view;
            float middle = view.getScale().y * 0.5F;
            layer.scrollBy(0.0F, middle - pearl.y);
        }
        notifyEnd();
    }
}
