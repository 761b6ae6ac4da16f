package app.tree.loading;

import java.util.List;

import app.core.SessionManager;
import app.tree.AssociationUser;

/**
 * The trees of an owner that loads found missing: they wait in pendingList while the owner's
 * hierarchy of trees is loaded again; pendingItems holds the trees that load brought.
 */
public class PurchaseViewModel {
	public final AssociationUser owner;
	public List pendingItems;
	public List pendingList;

	public PurchaseViewModel(AssociationUser owner) {
		this.owner = owner;
	}

	/** Loads the owner's hierarchy of trees again; force refreshes one already loaded. */
	public void refresh(boolean force) {
		AssociationTreeLoader loader = SessionManager.instance.getNavigationManager().getOrCreateLoader(owner.id, null, false);
		if (loader != null) {
			loader.loadHierarchy(force);
		}
	}
}
