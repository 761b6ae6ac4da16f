package app.action;

import app.activity.BaseFragmentActivity;
import app.cache.sync.ServiceResultHandler;
import app.database.PearlUtils;
import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import app.tree.TreeNode;

import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.tree.TreeAppInfoAmf;

/**
 * Changes the privacy of a team tree once it has been loaded again from the server. Mode 0 makes
 * the shared tree private, mode 1 shares it; the add-content screen then opens on the node, as for
 * the other trees.
 */
public final class PrivacyChangeCallback extends ServiceResultHandler {
	public final PearlTree tree;
	public final NavigationDispatcher executor;
	public final BaseFragmentActivity activity;
	public final TreeNode node;
	public final int callMode;
	public final int mode;

	public PrivacyChangeCallback(PearlTree tree, NavigationDispatcher executor, BaseFragmentActivity activity,
			TreeNode node, int callMode, int mode) {
		super(0);
		this.tree = tree;
		this.executor = executor;
		this.activity = activity;
		this.node = node;
		this.callMode = callMode;
		this.mode = mode;
	}

	@Override
	public void onTreeLoaded(TreeAmf treeAmf, TreeAppInfoAmf appInfo) {
		boolean shared = mode == 1;
		PearlUtils.toLogString("team tree loaded, changing privacy", tree, shared);
		tree.applyPrivacy(shared, true, true);
		executor.showAddContent(activity, node, shared, null, callMode, 0);
	}

	@Override
	public void onError() {
		PearlUtils.logPair(tree, "unable to load the team tree to change its privacy");
	}
}
