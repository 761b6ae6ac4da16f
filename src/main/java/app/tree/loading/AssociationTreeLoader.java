/*
 * Keeps one association's tree hierarchy and passes tree-load results on to waiting callbacks. The
 * constructor creates a NavigationDispatcher, shares it with the association through its
 * dispatcher field, and at once requests the association and its trees. HierarchyLoadCallback
 * builds the hierarchy from the answer and then calls the listeners in hierarchyDoneListeners or
 * hierarchyLoadedListeners, or calls onHierarchyLoadError on failure. Per-tree callbacks wait in
 * treeCallbacks and associationCallbacks, keyed by tree NodeId; each key's list is notified once
 * and then removed. release tears the hierarchy down only when the association is no longer in
 * use.
 */
package app.tree.loading;

import app.loader.TreeLoadTask;
import app.assertions.Assertions;
import app.database.PearlUtils;
import app.dispatch.TreeManager;
import app.loader.MultiCallback;
import app.tree.AssociationUser;
import app.tree.EditablePage;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeHierarchyNode;

import com.lansano.api.amf.tree.PearlAmf;
import com.google.android.gms.internal.play_billing.C_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AssociationTreeLoader implements TreeCallback, AssociationTreeCallback {
	public AssociationUser association;

	/**
	 * Tree NodeId to the list of AssociationTreeCallback waiting for that tree and its page; an
	 * entry is removed once its list has been notified.
	 */
	public HashMap associationCallbacks;
	/**
	 * While set, release leaves the hierarchy's trees and maps as they are instead of resetting
	 * them.
	 */
	public boolean loading;
	/**
	 * Listeners for a refreshing hierarchy load; starts null here and is handed off, then set to
	 * null, before being notified.
	 */
	public ArrayList hierarchyLoadedListeners;
	/**
	 * Listeners for the first, non-refreshing hierarchy load; it is emptied by handing the list
	 * off, not by clearing it.
	 */
	public ArrayList hierarchyDoneListeners;
	public NavigationDispatcher treeHierarchy;
	/**
	 * Tree NodeId to the list of TreeCallback waiting for that single tree.
	 */
	public HashMap treeCallbacks;
	/**
	 * Cleared by each tree load result or tree load error handled in this class.
	 */
	public boolean treeLoadPending;
	/**
	 * Last pearl delivered through PearlSlotCallback; its clearState sets it back to null.
	 */
	public PearlAmf pendingPearl;
	public MultiCallback pendingCallback;
	public TreeManager treeLoader;

	/**
	 * Every field that loadHierarchy reads is assigned before the call at the end, because
	 * subclasses override loadHierarchy and the override runs here, during construction.
	 */
	public AssociationTreeLoader(TreeManager treeLoader, AssociationUser association) {
		this.hierarchyDoneListeners = new ArrayList();
		this.treeCallbacks = new HashMap();
		this.associationCallbacks = new HashMap();
		this.treeLoader = treeLoader;
		this.association = association;
		NavigationDispatcher treeHierarchy = new NavigationDispatcher(association, 0);
		this.treeHierarchy = treeHierarchy;
		this.association.dispatcher = treeHierarchy ;
		loadHierarchy(false);
	}

	public void release() {
		PearlUtils.toLogString("end", this.association);
		// While the association is still in use, only the listener lists, the callbacks and the
		// manager reference are dropped below; the hierarchy stays.
		if (!this.association.isInUse())
		{
			PearlUtils.toLogString("releaseAssociationHierarchy", this.association);
			if (this.association != null) {
				association.dispatcher = null;
			}
			this.association = null;
			PearlUtils.toLogString("releaseTreeHierarchy", this.treeHierarchy, "for asso", null);

			NavigationDispatcher treeHierarchy = this.treeHierarchy;
			// Skipped while a load is in progress, so the trees are not reset during that load.
			if (treeHierarchy != null && !this.loading) {
				PearlUtils.toLogString("releaseAllTrees");
				Iterator iterator = ((HashMap) treeHierarchy.primary).values().iterator();
				while (iterator.hasNext()) {
					PearlTree pearlTree = (PearlTree) iterator.next();
					// Only owned trees get their content and nodes reset, but every tree's entry
					// is still cleared from the map afterwards.
					if (pearlTree.isOwner()) {
						pearlTree.clearContent();
						// detach the old node structure and give the tree fresh nodes and handlers
						TreeHierarchyNode treeNodes = pearlTree.treeNodes;
						treeNodes.detach();
						treeNodes.parent = null;
						treeNodes.children = null;
						treeNodes.note = null;
						pearlTree.treeNodes = new TreeHierarchyNode(pearlTree);
						pearlTree.cachedChildren = null;
						pearlTree.editoData = new TreeLoadTask(pearlTree, 0);
						pearlTree.ownerEvents = new TreeLoadTask(pearlTree, 1);
					}
				}
				PearlUtils.toLogString("release Hierarchy : " + ((AssociationUser) this.treeHierarchy.secondary).describe());
				((HashMap) this.treeHierarchy.primary).clear();
				// Nulling primary and secondary leaves the dispatcher empty; the association's
				// reference to it was already cleared above.
				this.treeHierarchy.primary = null;
				this.treeHierarchy.secondary = null;
			}
			this.treeHierarchy = null;
		}
		this.hierarchyDoneListeners = null;
		this.hierarchyLoadedListeners = null;
		this.treeLoader = null;
		this.treeCallbacks = null;
	}

	public PearlTree getTree(NodeId nodeId) {
		return this.treeHierarchy.getTreeByPearlId(nodeId);
	}

	public void loadHierarchy(boolean refreshing) {
		// The callback reaches this loader through associationLoader, which gives it the listener
		// lists and onHierarchyLoadError; refreshing decides which list it notifies. The request
		// named getAssociationAndItsTrees goes out with the association id and is answered at the
		// callback's onSuccess or fail.
		HierarchyLoadCallback treeLoadCallback = new HierarchyLoadCallback(this.treeLoader, this.association, this.treeHierarchy, refreshing);
		PearlUtils.toLogString("loadHierarchy for asso", this.association);
		treeLoadCallback.associationLoader = this;
		C_2.D("getAssociationAndItsTrees", treeLoadCallback, false).execute(this.association.id);
	}

	@Override
	public final void onTreeLoadError(Exception ex, NodeId key) {
		this.treeLoadPending = false;
		PearlUtils.logTagged(this.association, "Error loading Tree in asso");
		// Every callback waiting on this key gets the error, then the key is removed, so a later
		// load of the same tree starts with no waiters.
		if (this.treeCallbacks.containsKey(key)) {
			Iterator callbacks = ((List) this.treeCallbacks.get(key)).iterator();
			while (callbacks.hasNext())
				((TreeCallback) callbacks.next()).onTreeLoadError(ex, key);
			if (this.treeCallbacks != null)
				this.treeCallbacks.remove(key);
		}
	}

	@Override
	public final void onTreeLoaded(PearlTree pearlTree) {
		PearlUtils.toLogString("onTreeLoaded", pearlTree, "for asso", this.association);
		this.treeLoadPending = false;
		NodeId treeId = pearlTree.getHitCount();
		// The tree is cached in the manager before any callback runs, so callbacks can already
		// find it there. A null id from getHitCount skips notification, but the tree is still
		// cached.
		this.treeLoader.cacheTree(pearlTree);

		if (treeId != null && this.treeCallbacks.containsKey(treeId)) {
			for (TreeCallback next : (List<TreeCallback>) this.treeCallbacks.get(treeId)) {
				Assertions.checkNotNullWithMessage(next, "callback is null for tree " + pearlTree);
				next.onTreeLoaded(pearlTree);
			}
			HashMap treeCallbacks2 = this.treeCallbacks;
			if (treeCallbacks2 != null) {
				treeCallbacks2.remove(treeId);
			}
		}
	}

	@Override
	public final void onAssociationTreeLoadError(Exception ex, NodeId treeId, NodeId associationId) {
		this.treeLoadPending = false;
		PearlUtils.logTagged(this.association, "Error loading Tree in asso");
		if (this.associationCallbacks.containsKey(treeId))
		{
			Iterator callbacks = ((List) this.associationCallbacks.get(treeId)).iterator();
			while (callbacks.hasNext())
				((AssociationTreeCallback) callbacks.next()).onAssociationTreeLoadError(ex, treeId, associationId);
			this.associationCallbacks.remove(treeId);
		}
	}

	@Override
	public final void onAssociationTreeLoaded(PearlTree tree, EditablePage page) {
		PearlUtils.toLogString("onTreeAndPearlLoaded", tree, "for asso", this.association);
		this.treeLoadPending = false;
		// Keyed by the NodeId from getHitCount, as in onTreeLoaded; page is passed unchanged to
		// each waiting callback.
		NodeId hitCount = tree.getHitCount();
		if (this.associationCallbacks.containsKey(hitCount)) {
			Iterator callbacks = ((List) this.associationCallbacks.get(hitCount)).iterator();
			while (callbacks.hasNext()) {
				AssociationTreeCallback cb = (AssociationTreeCallback) callbacks.next();
				Assertions.checkNotNullWithMessage(cb, "callback is null for tree " + tree);
				cb.onAssociationTreeLoaded(tree, page);
			}
			this.associationCallbacks.remove(hitCount);
		}
	}

	public final void onHierarchyLoadError(Exception ex, NodeId nodeId) {
		PearlUtils.logTagged(this.association, "Error loading Tree Hierarchy of asso ");
		if (this.hierarchyLoadedListeners != null) {
			// Each list field is cleared before its listeners run, so a list is notified at most
			// once. Both lists receive onHierarchyLoadError, whichever kind of load failed.
			ArrayList<HierarchyCallback> listenersCopy = this.hierarchyLoadedListeners;
			this.hierarchyLoadedListeners = null;
			for (HierarchyCallback hierarchyCallback : listenersCopy) {
				hierarchyCallback.onHierarchyLoadError();
			}
			this.hierarchyLoadedListeners = null;
		}
		if (this.hierarchyDoneListeners != null) {
			ArrayList<HierarchyCallback> listenersCopy = this.hierarchyDoneListeners;
			this.hierarchyDoneListeners = null;
			Iterator it = listenersCopy.iterator();
			while (it.hasNext()) {
				((HierarchyCallback) it.next()).onHierarchyLoadError();
			}
			this.hierarchyDoneListeners = null;
		}
	}

	/**
	 * Leaves every field null and starts no load.
	 */
	public AssociationTreeLoader() {}
}
