package treetasks;

import actions.EndListener;
import app.core.SessionManager;
import app.tree.PearlTree;

/**
 * Work on a tree that waits for the screens to close. Code 27: a team tree other than the current
 * team's is opened, so that the user joins it from there.
 */
public class TreeTask implements EndListener {
	public final PearlTree tree;
	public final int code;

	public TreeTask(PearlTree tree, int code) {
		this.tree = tree;
		this.code = code;
	}

	@Override
	public void notifyEnd() {
		SessionManager.instance.eventBus.navigateToWithFlag(tree.getOwnerId(), tree.getHitCount(), null, false);
	}
}
