package app.graph.node;

/**
 * The callback of a node's creation or load, held for its owner (the add page screen keeps it in
 * its creation button's state; an invitation click waits with it for its node).
 */
public class NodeCallback extends CreationCallback {
	public NodeCallback(Object owner, int kind) {
		super(owner, kind);
	}
}
