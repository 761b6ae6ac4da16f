package drag;

import app.graph.VisualGraph;
import app.graph.node.PageNode;
import app.render.alpha.OpacityNode;

import scene.section.ControllerNode;
import scene.section.FollowerSection;

/**
 * What a drop target knows of the drag over it: the graph, the target node, the target itself and
 * the node being dragged, which is the presenter's pending pearl when the drop target is made.
 */
public final class DragState {
	public final VisualGraph graph;
	public final ControllerNode target;
	public final DropTarget owner;
	public ControllerNode draggedNode;

	public DragState(VisualGraph graph, ControllerNode target, DropTarget owner) {
		this.graph = graph;
		this.target = target;
		this.owner = owner;
		OpacityNode dragged = graph.presenter == null ? null : graph.presenter.pendingAction;
		if (dragged instanceof PageNode) {
			draggedNode = ((PageNode) dragged).viewNode.getOwnerNode();
		} else if (dragged instanceof FollowerSection) {
			draggedNode = ((FollowerSection) dragged).viewState.getOwnerNode();
		}
	}
}
