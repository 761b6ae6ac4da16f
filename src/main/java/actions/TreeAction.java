package actions;

import app.tree.view.SyncManager;

import app.tree.PearlTree;

import app.animation2.LayoutAction;
import app.assertions.Assertions;
import app.core.SessionManager;
import app.database.LogUtils;
import app.graph.VisualGraph;
import app.graph.node.PageNode;
import app.tree.EmptyNode;
import app.tree.NavigationDispatcher;
import app.tree.TreeNode;

import scene.section.FollowerSectionApi;
import scene.section.ViewState;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Queue action with two modes fixed by the constructor: graph layout (0) or node commit (1).
 */
public final class TreeAction extends BaseAction {
	public final Object target;
	// 0: runs a layout action for a graph, 1: commits a tree node's deletion
	public final int mode;
	// Mode 0's layout action (the same object as target); null in mode 1.
	public final LayoutAction layout;

	public TreeAction(ActionQueue queue, VisualGraph callback) {
		super(queue);
		mode = 0;
		// The layout action receives this action. perform() in mode 0 never calls notifyEnd()
		// itself.
		layout = new LayoutAction(callback, this);
		target = layout;
	}

	public TreeAction(ActionQueue queue, TreeNode target) {
		super(queue);
		mode = 1;
		this.target = target;
		this.layout = null;
	}

	/** Asks the queue to run this action; the tag names the requester in the log. */
	public final void dispatch(String tag) {
		requestAction(tag);
	}

	@Override
	public final String toString() {
		// Mode 1 keeps the inherited toString(); mode 0 returns only the class name.
		switch (mode) {
			case 1:
				return super.toString();
			default:
				return TreeAction.class.getName();
		}
	}

	/**
	 * Unlinks the node's view, moves its children elsewhere, removes it from its tree and the graph
	 * (saved with the next sync) and then re-renders its model.
	 */
	public static final void commitNode(TreeNode treeNode) {
		PearlTree model;
		NavigationDispatcher treeEditor;
		ViewState viewState;
		EmptyNode linkNode;
		model = treeNode.model;
		treeEditor = SessionManager.instance.mediaManager.presenter.navigator;
		viewState = treeNode.getRenderer().viewState;
		linkNode = treeNode.asLinkNode();
		if (linkNode != null) {
			((FollowerSectionApi)viewState.sectionRef).asEntity().visible = false;
		}
		treeEditor.unlinkNode(viewState);
		// The check below requires that reorganizeChildren has emptied the node's child list.
		reorganizeChildren(treeNode, treeNode.parent, treeEditor);
		Assertions.checkTrue(treeNode.children.size() == 0);
		treeEditor.removeNode(treeNode.getRenderer(), true, true);
		// A null result means the section is not a page, so nothing is hidden.
		if (PageNode.asPageNode((FollowerSectionApi)viewState.sectionRef) != null) {
			PageNode.asPageNode((FollowerSectionApi)viewState.sectionRef).setHidden(true);
		}
		SyncManager.markChanged(model);

		SyncManager.changeListener.onChanged();
	}

	/*
	 * Moves the first child into the node's place under newParent (unless both are the same)
	 * and attaches the remaining children after the first child's own children.
	 */
	public static final void reorganizeChildren(TreeNode treeNode, TreeNode newParent, NavigationDispatcher treeEditor) {
		ArrayList children;
		ViewState state;
		ViewState parentState;
		ViewState state2;
		ArrayList addedChildren;
		int parentIndex;
		int childIndex;
		children = treeNode.children;
		if (children.size() > 0) {
			LogUtils.toLogString("reorganizing children ", children, " of node ", treeNode);
			TreeNode firstChild = (TreeNode)children.get(0);
			state = firstChild.getRenderer().viewState;
			// In the recursive call newParent equals the node, so its first child stays in place.
			if (treeNode != newParent) {
				LogUtils.toLogString("handling first child ", state);
				LogUtils.toLogString("attaching ", state, " to new parent ", parentState = newParent.getRenderer().viewState, " at index ", parentIndex = newParent.children.indexOf(treeNode));
				treeEditor.unlinkNode(state);
				treeEditor.linkNodeAtIndex(parentState, state, parentIndex);
				treeEditor.linkNodeToParent(state, true, parentIndex, true);
			}
			// Example: node has children A, B, C. A takes the node's slot, A's own children are
			// flattened under A's first child, and B and C are then appended under A.
			reorganizeChildren(firstChild, firstChild, treeEditor);
			// The list is copied because the loop unlinks nodes, which may change
			// treeNode.children.
			addedChildren = new ArrayList(children);
			addedChildren.remove(firstChild);
			LogUtils.toLogString("adding other children to the first child ", addedChildren);
			// Start after the first child's current children, so the others keep their original
			// order.
			childIndex = firstChild.children.size();
			for (Iterator it2 = addedChildren.iterator(); it2.hasNext();) {
				Object child = it2.next();
				LogUtils.toLogString("attaching ", state2 = ((TreeNode)child).getRenderer().viewState, " to new parent ", state, " at index ", childIndex);
				treeEditor.unlinkNode(state2);
				treeEditor.linkNodeAtIndex(state, state2, childIndex);
				treeEditor.linkNodeToParent(state2, true, childIndex, true);
				childIndex++;
			}
		} else {
			LogUtils.toLogString("node ", treeNode, " has no child, no need to reorganize them");
		}
	}

	@Override
	public final void perform() {
		switch (mode) {
			default: {
				TreeNode treeNode = (TreeNode) target;
				// A null node, or one without a renderer, is skipped, but its end is still
				// reported.
				if (treeNode != null && treeNode.getRenderer() != null) {
					TreeAction.commitNode(treeNode);
				}
				notifyEnd();
				break;
			}
			case 0:
				((LayoutAction) target).perform();
				break;
		}
	}
}
