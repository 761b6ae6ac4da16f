package app.tree;

import app.tree.view.SyncManager;

/**
 * Removes a deleted section from its tree once the screen went back to the tree (DeleteController
 * posts it after the return animation); the tree is then synced and laid out again.
 */
public final class EmptyNodeRemoval implements Runnable {
	public final EmptyNode section;
	public final int kind;

	public EmptyNodeRemoval(EmptyNode section, int kind) {
		this.section = section;
		this.kind = kind;
	}

	@Override
	public void run() {
		TreeNode parent = section.parent;
		if (parent == null) {
			return;
		}
		parent.removeChild(section);
		section.deleted = true;
		PearlTree tree = section.getModel();
		if (tree != null) {
			SyncManager.scheduleSync(tree);
			tree.notifyStructureChanged();
		}
	}
}
