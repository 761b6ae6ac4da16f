package actions;

import app.animation2.LayoutAction;
import app.graph.VisualGraph;

/**
 * Queue action run after nodes were imported into a tree: lays the graph out again, animated, and
 * ends when that layout has ended.
 */
public final class ImportIntoTreeAnimation extends BaseAction {
	public final VisualGraph graph;

	public ImportIntoTreeAnimation(ActionQueue queue, VisualGraph graph) {
		super(queue);
		this.graph = graph;
	}

	@Override
	public final void perform() {
		new LayoutAction(graph, this).perform();
	}

	@Override
	public final String toString() {
		return ImportIntoTreeAnimation.class.getName();
	}
}
