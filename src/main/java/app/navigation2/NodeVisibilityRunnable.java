/*
 * Runs one of two tasks chosen by kind. Kind 0 walks the selected graph node's descendants depth
 * first, unhides up to 100 hidden renderers and, if any changed, requests a layout with zero
 * duration. Kind 1 sends the home navigator back to its tree. The LayoutPreview constructor sets
 * kind 2, which goes to run's default branch.
 */
package app.navigation2;

import preview.LayoutPreview;

import app.graph.VisualGraph;
import app.core.SessionManager;
import app.gesture.InteractionManager;
import app.timing.TimingTracker;
import app.tree.TreeNode;
import app.database.PearlUtils;
import actions.TreeAction;
import app.animation2.LayoutAction;
import app.account.HomeNavigator;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Runnables selected by kind: 0 makes hidden nodes below the selected node visible, 1 refreshes
 * the home navigator.
 */
public final class NodeVisibilityRunnable implements Runnable {

	public final int kind;

	public NodeVisibilityRunnable(int kind) {
		this.kind = kind;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				VisualGraph graph = SessionManager.instance.mediaManager;
				PearlUtils.toLogString("getRunnableForAddMissingNodes");
				InteractionManager graphController = graph.presenter;
				TimingTracker.start(graphController, "addMissingGraphNodes");
				VisualGraph visualGraph = graphController.context;
				TreeNode selectedNode = visualGraph.getSelectedNode();
				PearlUtils.logPair(selectedNode, "setNodeVisible ");

				// Stack of nodes still to visit, seeded with the selected node's direct children.
				// A null selection or a null child list leaves it empty, and then nothing changes.
				ArrayDeque<TreeNode> children = new ArrayDeque<>();
				if (selectedNode != null) {
					ArrayList selectedChildren = selectedNode.children;
					if (selectedChildren != null) {
						children.addAll(selectedChildren);
					}
				}
				int count = 0;
				while (!children.isEmpty()) {
					TreeNode front = children.removeFirst();
					// The check comes after a node is taken, so at most 100 nodes are unhidden per
					// run. Nodes that were already visible do not count toward the limit.
					if (count >= 100) {
						break;
					}
					if (front != null) {
						// A node is counted only when its renderer and view state exist and it is
						// hidden. The walk still goes down into all other non-null nodes.
						if (front.getRenderer() != null && front.getRenderer().viewState != null && front.getRenderer().viewState.hidden) {
							PearlUtils.logPair(front, "setNodeVisible ");
							front.getRenderer().viewState.hidden = false;
							count++;
						}
						ArrayList frontChildren = front.children;
						if (frontChildren != null) {
							// push in reverse so the first child is visited next
							for (int i = frontChildren.size() - 1; i >= 0; i--) {
								children.addFirst(front.children.get(i));
							}
						}
					}
				}
				PearlUtils.toLogString("addMissingGraphNodes", count);
				// A layout is requested only if some node changed, and its duration is set to 0.
				if (count > 0) {
					TreeAction layoutAction = new TreeAction(visualGraph.animations, visualGraph);
					((LayoutAction) layoutAction.target).duration = 0.0F;
					layoutAction.requestAction("InteractionManager");
				}
				return;
			}
			case 1:
				HomeNavigator.goToTree();
				return;
			default:
				throw null;
		}
	}

	public NodeVisibilityRunnable(LayoutPreview preview) {
		kind = 2;
	}
}
