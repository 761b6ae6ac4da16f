/*
 * Carries the hierarchy cache alongside the loader store, user, dispatcher and refreshing flag
 * passed to the superclass; TreeSyncListener reads these fields when a user sync returns.
 */
package app.tree.loading;

import app.dispatch.TreeManager;
import app.tree.AssociationUser;
import app.tree.HierarchyCache;
import app.tree.NavigationDispatcher;

public final class HierarchySyncTask extends HierarchyLoadCallback {
	public final HierarchyCache hierarchyState;

	public HierarchySyncTask(TreeManager loaderStore,
			AssociationUser user, NavigationDispatcher dispatcher,
			HierarchyCache hierarchyState, boolean refreshing) {
		super(loaderStore, user, dispatcher, refreshing);
		this.hierarchyState = hierarchyState;
	}

}
