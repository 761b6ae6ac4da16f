package app.sync;

import app.dispatch3.MultiTypeWorker;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Modifications user since the last synchronization request and waiting for the
 * next synchronization.
 */
public final class PendingChanges {
	public final ArrayList associations = new ArrayList();
	/**
	 * The trees which changed
	 */
	public final ArrayList trees = new ArrayList();
	public final ArrayList associationChanges = new ArrayList();
	public final ArrayList movedTrees = new ArrayList();
	public final ArrayList deletedTrees = new ArrayList();
	public final ArrayList deferredTrees = new ArrayList();
	public final ArrayList extraItems = new ArrayList();
	public double lastChangeTime;
	public boolean hasPendingSave;

	/**
	 * Returns <code>true</code> if there was no modification scheduled.
	 * 
	 * @return {@code true} if queued modifications was empty
	 */
	public final boolean addTree(PearlTree tree) {
		this.lastChangeTime = System.currentTimeMillis();

		int index = this.trees.lastIndexOf(tree);
		if (index < 0) {
			// Trees the user did not author go to deferredTrees and are not synchronized.
			// Duplicates are ignored in both lists.
			boolean animateChanges = tree.isAuthor();

			if (animateChanges) {
				// This is true only for the first change added to an empty buffer.
				animateChanges = !this.hasChanges();

				this.trees.add(tree);

				// A tree with unloaded children makes synchronize load it before any request is
				// built.
				if(!tree.isChildrenLoaded()) {
					hasPendingSave = true;
				}
				return animateChanges;
			}

			index = this.deferredTrees.lastIndexOf(tree);
			if (index < 0) {
				this.deferredTrees.add(tree);
			}
		}

		return false;
	}

	/**
	 * Returns <code>true</code> if there was no modification scheduled.
	 *
	 * @return {@code true} if queued modifications was empty
	 */
	public final boolean addAssociation(TreeNode node) {
		this.lastChangeTime = System.currentTimeMillis();

		NodeId change = node.modifiedAt;

		// A node already queued is ignored and returns false.
		int index = this.associationChanges.lastIndexOf(node);
		if (index < 0) {
			boolean animateChanges = !this.hasChanges();

			this.associationChanges.add(node);

			return animateChanges;
		}

		return false;
	}

	/**
	 * deferredTrees and associations do not count as changes.
	 */
	public final boolean hasChanges() {
		return !this.trees.isEmpty() || !this.associationChanges.isEmpty() ||
				!this.movedTrees.isEmpty() || !this.deletedTrees.isEmpty() || this.extraItems.size() > 0;
	}

	/**
	 * Add modifications storing in this request which have not been processed
	 * by the server.
	 *
	 * @param request              request
	 * @param removeServerMetadata whether the server tokens of the trees' nodes are cleared
	 */
	public final void mergeRequest(SyncRequest request, boolean removeServerMetadata) {
		// Trees and kept nodes go through addTree and addAssociation, so duplicates are skipped.
		// Moved and deleted lists are appended as they are and may repeat.
		List<PearlTree> trees = request.trees;
		for (PearlTree tree : trees) {
			addTree(tree);

			if (removeServerMetadata) {
				MultiTypeWorker worker = MultiTypeWorker.getInstance();
				for (TreeNode node : (List<TreeNode>) tree.getRootNode().getAllDescendants()) {
					// Clearing a node's token also removes it from the worker's id map, so the two
					// stay in step.
					NodeId token = node.token;
					if (token != null) {
						((HashMap) worker.ids).remove(token);
						node.token = null;
					}
				}
			}
		}

		movedTrees.addAll(request.movedNodes);
		deletedTrees.addAll(request.deletedNodes);

		List<TreeNode> keptNodes = request.keptItems;
		for(TreeNode node : keptNodes) {
			addAssociation(node);
		}
	}
}
