/*
 * Creates a new tree, shows it, and saves its extra fields. save passes the arguments to
 * AppUtils.createNewPearltree with this object as the callback. onFailure sets failed, clears
 * inProgress and calls finish. onSuccess stores the created tree, adds a view for it, and then
 * starts a title save and an avatar upload as the name and url require.
 */
package app.newtree;

import com.google.android.gms.internal.play_billing.C_2;

import amf.service.AmfBridge;
import app.assertions.Assertions;
import app.avatar.TaskResultCallback;
import app.actions.ActionCallback;
import core.Services;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.graph.VisualGraph;
import scene.section.ViewState;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.TreeNode;
import app.util2.AppUtils;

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
		// The result is stored in the inherited fields and the flags are set before any rendering,
		// so the null checks apply to the stored tree and node.
		this.index = index;
		this.tree = tree;
		this.node = node;
		succeeded = true;
		inProgress = false;
		Assertions.checkNotNull(tree);
		Assertions.checkNotNull(this.node);
		PearlUtils.toLogString("creatingGraphicalNode");
		SessionManager session = SessionManager.instance;
		VisualGraph graph = session.mediaManager;
		// The user's root goes to the deck; any other tree is linked under its parent's view.
		if (this.node.isCurrentUserRoot()) {
			graph.renderer.addItem(this.tree);
		} else {
			// A view node is created for the new tree and linked at the tree's index among its
			// parent's children, so that its on-screen position follows the model order.
			ViewState graphicalNode = graph.createVNode(this.tree);
			TreeNode parent = this.tree.parent;
			ViewState parentNode = parent.getRenderer().viewState;
			int position = parent.children.indexOf(this.tree);
			NavigationDispatcher navigator = graph.presenter.navigator;
			navigator.linkNodeAtIndex(parentNode, graphicalNode, position);
			navigator.linkNodeToParent(graphicalNode, false, position, true);
		}
		// name must be non-null here, while url may be null; a non-empty name starts a server
		// save, an empty one with no avatar url finishes at once.
		if (!name.isEmpty()) {
			PearlTree pearlTree = this.tree.pearlTree;
			NodeId treeId = pearlTree.getId();
			// The title save uses the stored tree's id, which must be positive once cast to int.
			Assertions.checkTrue((int) treeId.value > 0);
			Assertions.checkTrue(name.length() > 0);
			AmfBridge bridge = Services.instance.amfBridge;
			Object[] args = {AmfBridge.toUserAmf(session.currentUser), treeId, name};
			C_2.D("saveOrUpdateTreeEdito", new ActionCallback(19, this, pearlTree), false).execute(args);
		}
		// The avatar upload runs whenever url is non-empty, whether or not a title save was
		// started.
		if (url != null && (!url.isEmpty())) {
			PearlTree pearlTree = this.tree.pearlTree;
			NodeId treeId = pearlTree.getId();
			Services.instance.amfBridge.setTreeAvatar(treeId, url, true,
					new TaskResultCallback(this, pearlTree, url, 5));
		} else if (name.isEmpty()) {
			// This method calls finish itself only when name and url are both empty. For example,
			// name "" with url null ends here, while name "A" does not.
			finish();
		}
	}
}
