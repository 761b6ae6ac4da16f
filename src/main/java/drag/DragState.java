package drag;

import app.graph.VisualGraph;

import scene.section.ControllerNode;

/**
 * The drag over a drop target, followed as a DropTargetTracker whose listener is the target
 * itself: draggedNode is the node being dragged, targetNode the pearl it hovers and that the
 * target accepts.
 */
public final class DragState extends DropTargetTracker {
	public DragState(VisualGraph graph, ControllerNode draggedNode, DropTarget owner) {
		super(graph, draggedNode, owner);
	}
}
