/*
 * Combines two asynchronous results for one tree, its owning hierarchy and the tree itself, and
 * tells a single LoadListener. load starts both. LoadCallbackAdapter sets hierarchyLoaded or
 * hierarchyFailed, and each change goes through notifyListener.
 */
package app.tree.loading;

import app.assertions.Assertions;
import app.core.SessionManager;
import app.callbacks.TreeLoadCallback;
import app.tree.NodeId;
import app.tree.PearlTree;

public final class TreeLoadRequest {
    public final LoadListener listener;
    public boolean hierarchyFailed;
    public boolean hierarchyLoaded;
    public final NodeId hierarchyKey;
    public final boolean forceReload;
    public boolean loadFailed;
    public PearlTree loadedTree;
    public final NodeId treeKey;
	public boolean treeReady;
	private boolean failureNotified;

    public TreeLoadRequest(NodeId treeKey, NodeId hierarchyKey, LoadListener listener, boolean forceReload) {
        this.treeKey = treeKey;
        this.hierarchyKey = hierarchyKey;
        this.listener = listener;
        this.forceReload = forceReload;
        Assertions.checkNotNull(listener);
    }

	/**
	 * A failure of either part reaches onFailed once, guarded by failureNotified. onLoaded needs
	 * both hierarchyLoaded and treeReady, so whichever arrives first, the second call delivers the
	 * tree.
	 */
	public static void notifyListener(TreeLoadRequest treeLoadRequest) {
		LoadListener loadListener = treeLoadRequest.listener;
		if ((treeLoadRequest.hierarchyFailed || treeLoadRequest.loadFailed) && !treeLoadRequest.failureNotified) {
			treeLoadRequest.failureNotified = true;
			loadListener.onFailed();
		}
		if (treeLoadRequest.hierarchyLoaded && treeLoadRequest.treeReady) {
			loadListener.onLoaded(treeLoadRequest.loadedTree);
		}
	}

	public final void load() {
		SessionManager sessionManager = SessionManager.instance;
		sessionManager.getNavigationManager().getOrCreateLoader(this.treeKey, new LoadCallbackAdapter(this), true);
		// The tree side goes to a TreeLoadCallback built on this request with mode 2; forceReload
		// is passed through.
		sessionManager.getNavigationManager().loadTree(this.treeKey, this.hierarchyKey, new TreeLoadCallback(this, 2), this.forceReload);
	}
}
