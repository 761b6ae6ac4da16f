package app.newtree;

import scene.SceneController;

import graph.GraphicalNode;

import animation.FocusAnimation;

import com.google.android.gms.internal.play_billing.C_2;

import amf.service.AmfBridge;
import app.assertions.Assertions;
import app.avatar.TaskResultCallback;
import app.actions.ActionCallback;
import core.Services;
import app.core.SessionManager;
import app.database.PearlUtils;
import graphics.GraphicalManager;
import tree.NodeGraph;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.TreeNode;
import app.util2.AppUtils;

/**
 * Creates a tree, places it in the scene, then saves optional text and avatar, reporting the end
 * through finish.
 */
public final class TreeCreateAction extends BaseTreeAction implements
		TreeCallback {
	public TreeCreateAction() {
	}

	@Override
	public final void save(String name, boolean isPublic, ItemType type,
			PearlTree parent, String descriptionText, String associationGroupUid) {
		AppUtils.createNewPearltree(name, isPublic, type, parent,
				descriptionText, associationGroupUid, this);
	}

	@Override
	public final void onFailure() {
		PearlUtils.toLogString("Tree creation failure");
		failed = true;
		inProgress = false;
		finish();
	}

	@Override
	public final void onSuccess(PositionedItem tree, PearlTree node, int index,
			String name, String url) {
		PearlUtils.toLogString("Tree creation success");
		this.index = index;
		this.tree = tree;
		this.node = node;
		succeeded = true;
		inProgress = false;
		Assertions.notNull(tree);
		Assertions.notNull(this.node);
		PearlUtils.toLogString("creatingGraphicalNode");
		SessionManager session = SessionManager.instance;
		GraphicalManager graphicalManager = session.graphicalManager;
		NodeGraph graph = graphicalManager.sceneController.graph;
		// The user's root goes to the root manager; any other tree is attached under its parent's
		// graphical node.
		if (this.node.isCurrentUserRoot()) {
			graphicalManager.rootManager.add(this.tree);
		} else {
			GraphicalNode graphicalNode = graphicalManager.createNode(this.tree);
			TreeNode parent = this.tree.parent;
			GraphicalNode parentNode = parent.getHead().graphicalNode;
			// The model's child index sets the graph position, keeping both in the same order.
			int position = parent.children.indexOf(this.tree);
			graph.addChild(parentNode, graphicalNode, position);
			graph.placeNode(graphicalNode, false, position, true);
			SceneController sceneController = session.graphicalManager.sceneController;
			FocusAnimation focusAnimation = sceneController.focusAnimation;
			// Reuse the running focus animation, or create one on the new node.
			if (focusAnimation != null) {
				focusAnimation.start();
			} else {
				sceneController.initFocusAnimation(graphicalNode);
				sceneController.focusAnimation.start();
				sceneController.setMode(1);
			}
		}
		// name must be non-null here, while url may be null; a non-empty name starts a server
		// save, an empty one finishes at once.
		if (!name.isEmpty()) {
			PearlTree pearlTree = this.tree.pearlTree;
			NodeId treeId = pearlTree.getId();
			// The server update needs an already assigned positive tree id.
			Assertions.isTrue((int) treeId.value > 0);
			Assertions.isTrue(name.length() > 0);
			AmfBridge bridge = Services.instance.amfBridge;
			Object[] args = {AmfBridge.toUserAmf(session.currentUser), treeId, name};
			C_2.D("saveOrUpdateTreeEdito", new ActionCallback(19, this, pearlTree), false).e(args);
		} else {
			finish();
		}
		// The avatar is set only for a non-null, non-empty url.
		if (url != null && (!url.isEmpty())) {
			PearlTree pearlTree = this.tree.pearlTree;
			NodeId treeId = pearlTree.getId();
			Services.instance.amfBridge.setTreeAvatar(treeId, url, true,
					new TaskResultCallback(this, pearlTree, url, 5));
		} else {
			finish();
		}
	}
}
