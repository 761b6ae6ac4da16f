package app.graph.node;

import app.account.AccountLoader;
import app.tree.PearlTree;
import app.tree.loading.LoadListener;

/**
 * Hears of a tree load for its owner. Kind 14: the root of the user's world, that the account
 * loader needs before the account counts as ready.
 */
public class NodeLoadListener implements LoadListener {
	public final Object owner;
	public final int kind;

	public NodeLoadListener(Object owner, int kind) {
		this.owner = owner;
		this.kind = kind;
	}

	@Override
	public void onLoaded(PearlTree pearlTree) {
		AccountLoader loader = (AccountLoader) owner;
		loader.accountReady = true;
		AccountLoader.checkLoaded(loader);
	}

	@Override
	public void onFailed() {
		AccountLoader loader = (AccountLoader) owner;
		loader.loadFailed = true;
		AccountLoader.checkLoaded(loader);
	}
}
