/*
 * Loads the signed-in user's own world hierarchy instead of an association's. loadHierarchy builds
 * a HierarchyCache around the current user's world tree and its dispatcher. It then asks the user
 * cache for the user and their trees, with a HierarchySyncTask wrapped in a TreeSyncListener as
 * the receiver. getTree reads from that cache's dispatcher.
 */
package app.tree.loading;

import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch.TreeManager;
import app.state.UserSpaces;
import app.tree.AssociationUser;
import app.tree.HierarchyCache;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PearlTree;
import events.Event;
import events.Listener;

import java.util.ArrayList;
import java.util.HashMap;

public final class MyWorldAssociationLoader extends AssociationTreeLoader implements Listener {
	public HierarchyCache hierarchyState;
	/** Requests waiting on this loader; the session drops them at sign-out. */
	public final ArrayList requests = new ArrayList();

	/**
	 * The super constructor calls the overridden loadHierarchy, so hierarchyState is set during
	 * construction. It has no initializer and keeps that value, while requests is assigned only
	 * after super returns.
	 */
	public MyWorldAssociationLoader(TreeManager treeLoader, AssociationUser association) {
		super(treeLoader, association);
	}

	@Override
	public final void release() {
		PearlUtils.toLogString("end");
		super.release();
		this.hierarchyState = null;
	}

	/**
	 * The session subscribes this loader to navigation and node selection while the user is signed
	 * in (TreeManager.start). Nothing in this version acts on them; they are only logged.
	 */
	@Override
	public final void onEvent(Event event) {
		PearlUtils.toLogString("myworld loader event", event);
	}

	@Override
	public final PearlTree getTree(NodeId nodeId) {
		return ((NavigationDispatcher) this.hierarchyState.dispatcher).getTreeByPearlId(nodeId);
	}

	@Override
	public final void loadHierarchy(boolean refreshing) {
		PearlUtils.toLogString("loadTreeHierarchy");
		UserSpaces userSpaces = SessionManager.instance.currentUser;
		// A new cache replaces the previous one on every call, whether refreshing or not.
		HierarchyCache hierarchyState = new HierarchyCache();
			hierarchyState.nodes = new HashMap();
			hierarchyState.pending = new ArrayList();
		hierarchyState.dispatcher = userSpaces.getWorldTree().dispatcher;
		hierarchyState.userSpaces = userSpaces;
		hierarchyState.init(userSpaces.getWorldTree());
		this.hierarchyState = hierarchyState;
		HierarchySyncTask tLC = new HierarchySyncTask(this.treeLoader, this.association, this.treeHierarchy, hierarchyState, refreshing);
		PearlUtils.toLogString("trying to load myworld hierarchy for callback", this);
		tLC.associationLoader = this;
		// refreshing is passed through to the cache lookup, and the task reports back to this
		// loader through associationLoader.
		CacheHolder.instance.userCache.getUserAndTheirTreesWithCache(this.association.getUserSpaces().key, new TreeSyncListener(tLC, 0), refreshing);
	}
}
