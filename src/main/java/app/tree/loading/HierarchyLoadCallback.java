/*
 * Handles the answer to an association hierarchy request and builds or refreshes the trees it
 * describes. onSuccess expects a list holding a status Integer, a UserAmf and a list of TreeAmf; a
 * nonzero status or a failure goes to the owning loader's onHierarchyLoadError. buildHierarchy
 * updates or creates PearlTree objects, registers them in the NavigationDispatcher, links them to
 * their parents and finally notifies one of the loader's listener lists. associationLoader must be
 * set before the answer arrives, because every outcome goes through it.
 */
package app.tree.loading;

import app.database.PearlUtils;
import app.dispatch.TreeManager;
import app.net.ResultCallback;
import app.state.UserSpaces;
import app.tree.AssociationRef;
import app.tree.AssociationUser;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PearlTree;

import amf.service.AmfBridge;

import com.lansano.api.amf.tree.AssociationAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.user.UserAmf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HierarchyLoadCallback implements ResultCallback {
	public final AssociationUser association;
	public AssociationTreeLoader associationLoader;
	/**
	 * Not final: the first-load path may switch it to the dispatcher of the association that owns
	 * the trees.
	 */
	public NavigationDispatcher treeHierarchy;
	public final TreeManager loaderStore;
	/**
	 * True for a reload of an existing hierarchy; it chooses both the build path and which
	 * listener list is told.
	 */
	public final boolean refreshing;

	public HierarchyLoadCallback(TreeManager treeLoader, AssociationUser associationUser, NavigationDispatcher treeHierarchy, boolean refreshing) {
		this.association = associationUser;
		this.treeHierarchy = treeHierarchy;
		this.loaderStore = treeLoader;
		this.refreshing = refreshing;
	}

	public final void buildHierarchy(UserAmf userAmf, List list) {
		TreeManager treeLoader = this.loaderStore;
		if (this.refreshing) {
			// Refresh path: a registered tree that is owned, or that the answer marks unowned
			// (owner 0), is refilled only if its children are not loaded or it has none.
			// fillTreeFromAmf gets true as its fourth argument only in the first case.
			for (TreeAmf treeAmf : (List<TreeAmf>) list) {
				PearlTree tree = this.treeHierarchy.getTreeByPearlId(new NodeId(treeAmf.treeId));
				if (tree != null && (tree.isOwner() || treeAmf.owner == 0)) {
					if (!tree.isChildrenLoaded()) {
						AmfBridge.fillTreeFromAmf(treeAmf, tree, treeLoader, !tree.isChildrenLoaded(), true);
					} else if (tree.getChildCount() == 0) {
						AmfBridge.fillTreeFromAmf(treeAmf, tree, treeLoader, !tree.isChildrenLoaded(), true);
					}
				} else {
					// An unregistered tree, or a registered unowned one that the answer marks
					// owned, gets a new PearlTree. It is attached under its parent only if the
					// parent is registered and has not loaded its children.
					PearlTree tree2 = AmfBridge.createTreeFromAmf(treeAmf, treeLoader);
					if (tree2.isOwner()) {
						treeLoader.cacheTree(tree2);
					}
					this.treeHierarchy.registerTree(tree2);
					PearlTree treeByPearlId = this.treeHierarchy.getTreeByPearlId(new NodeId(treeAmf.parentId));
					if (treeByPearlId != null && !treeByPearlId.isChildrenLoaded()) {
						treeByPearlId.getTreeNodes().addChild(tree2.treeNodes);
					}
				}
			}
		} else {
			PearlUtils.toLogString("createTreeHierarchy for asso", this.association);
			UserSpaces userSpaces = this.association.getUserSpaces();
			// User spaces are built from the response only when they are missing or have no
			// profile; they are the account's user (its owner, whom the header's connect asks).
			if (userSpaces == null || userSpaces.userWorld == null) {
				userSpaces = AmfBridge.fromUserAmf(userAmf, 0);
				this.association.userSpaces = userSpaces;
				this.association.user = userSpaces;
			}

			// Only the first listed tree is checked for a different owner. When it belongs to
			// another association, that association's dispatcher is created, or is given this
			// hierarchy through registerAllTrees. It becomes this callback's hierarchy only if the
			// current hierarchy still has secondary set.
			boolean first = true;
			Iterator it = list.iterator();
			while (it.hasNext()) {
				TreeAmf treeAmf2 = (TreeAmf) it.next();
				if (first) {
					if (!NodeId.of(treeAmf2.ownerId).equals(this.association.id)) {
						AssociationUser associationUser = treeLoader.getOrCreateAssociation(NodeId.of(treeAmf2.ownerId));
						if (associationUser.dispatcher != null) {
							associationUser.dispatcher.registerAllTrees(this.treeHierarchy);
						} else {
							associationUser.dispatcher =  new NavigationDispatcher(associationUser, 0);
						}
						if (this.treeHierarchy.secondary != null) {
							this.treeHierarchy = associationUser.dispatcher;
						}
					}
					first = false;
				}
				// Owned trees (owner != 0) are looked up in the manager's cache, which serves
				// every association; other trees are looked up only in this hierarchy.
				PearlTree cachedTree = treeAmf2.owner != 0 ? treeLoader.getCachedTree(NodeId.of(treeAmf2.treeId)): this.treeHierarchy.getTreeByPearlId(NodeId.of(treeAmf2.treeId));
				if (cachedTree == null) {
					// A new tree takes pendingEdits, owner and shared (G equal to 1) from the
					// answer; an owned one is also cached.
					PearlTree createTreeFromAmf = AmfBridge.createTreeFromAmf(treeAmf2, treeLoader);
					createTreeFromAmf.pendingEdits = treeAmf2.pendingEdits;
					createTreeFromAmf.owner = treeAmf2.owner != 0;
					createTreeFromAmf.shared = treeAmf2.G == 1;
					if (createTreeFromAmf.isOwner()) {
						treeLoader.cacheTree(createTreeFromAmf);
					}
					this.treeHierarchy.registerTree(createTreeFromAmf);
				} else {
					// Existing tree: ownership, shared, pendingEdits, id and hit count always
					// follow the answer. Name, zoom and pearl count are filled only when missing,
					// that is a null name, a zoom of 0 or no children.
					cachedTree.pendingEdits = treeAmf2.pendingEdits;
					cachedTree.setOwner(treeAmf2.owner != 0);
					cachedTree.shared = treeAmf2.G == 1;
					cachedTree.setTreeId(NodeId.of(treeAmf2.treeId));
					if (cachedTree.getDisplayName() == null) {
						cachedTree.setName(treeAmf2.title);
					}
					if (cachedTree.getZoom() == 0.0d) {
						cachedTree.setZoom(treeAmf2.zoom);
					}
					if (cachedTree.countChildren() == 0) {
						cachedTree.setPearlCount(treeAmf2.pearlCount);
					}
					if (!cachedTree.isOwner()) {
						cachedTree.setOwner(treeAmf2.owner != 0);
					}
					AssociationUser ownerAccount = cachedTree.getOwnerAccount();
					NodeId nodeId = new NodeId(treeAmf2.ownerId);
					// The owning account is replaced when it is absent or when its id differs from
					// the answer's ownerId.
					if (ownerAccount == null || !ownerAccount.id.equals(nodeId)) {
						ownerAccount = treeLoader.getOrCreateAssociation(nodeId);
						cachedTree.setOwnership(ownerAccount);
					}

					AssociationAmf associationAmf = treeAmf2.association;
					if (associationAmf != null && ownerAccount.association == null) {
						ownerAccount.association = new AssociationRef(associationAmf);
					} else if (associationAmf != null && ownerAccount.association != null) {
						ownerAccount.association.update(associationAmf);
					}

					// Max hit count and child count only grow: a stored max of 12 with 20 in the
					// answer becomes 20, while 8 leaves it at 12.
					int maxHitCount = cachedTree.getMaxHitCount();
					int hitCount = treeAmf2.maxHitCount;
					if (maxHitCount < hitCount) {
						cachedTree.raiseMaxHitCount(hitCount);
					}
					cachedTree.setHitCount(treeAmf2.hitCount);
					if (cachedTree.getChildCount() < treeAmf2.childCount) {
						cachedTree.childCount = treeAmf2.childCount;
					}
					if (!cachedTree.isChildrenLoaded()) {
						AmfBridge.fillTreeFromAmf(treeAmf2, cachedTree, treeLoader, !cachedTree.isChildrenLoaded(), true);
					} else if (cachedTree.getChildCount() == 0) {
						AmfBridge.fillTreeFromAmf(treeAmf2, cachedTree, treeLoader, !cachedTree.isChildrenLoaded(), true);
					}
					// A tree found in the manager's cache may not be in this hierarchy yet; with
					// this step every listed tree is registered by the end of the loop.
					if (this.treeHierarchy.getTreeByPearlId(new NodeId(treeAmf2.treeId)) == null) {
						this.treeHierarchy.registerTree(cachedTree);
					}

				}
			}
			// Parents are linked in a second pass, so a child listed before its parent still finds
			// it. Owned children attach directly to their cached parent, and unowned ones with a
			// parent wait for the next pass. The child lookup here relies on every listed tree
			// having been registered above.
			ArrayList waitingTrees = new ArrayList();
			for (TreeAmf treeAmf3 : (List<TreeAmf>) list) {
				if (treeAmf3.parentId > 0) {
					if (treeAmf3.owner == 0) {
						waitingTrees.add(treeAmf3);
					} else {
						PearlTree cachedTree2 = treeLoader.getCachedTree(new NodeId(treeAmf3.parentId));
						if (cachedTree2 != null) {
							cachedTree2.getTreeNodes().addChild(this.treeHierarchy.getTreeByPearlId(new NodeId(treeAmf3.treeId)).getTreeNodes());
						}
					}
				}
			}
			// attach parentless non-owned trees below their parent, except the user's world tree
			Iterator it3 = waitingTrees.iterator();
			for (;it3.hasNext();) {
				TreeAmf treeAmf4 = (TreeAmf) it3.next();
				NodeId nodeId3 = new NodeId(treeAmf4.treeId);
				PearlTree tree6 = this.treeHierarchy.getTreeByPearlId(nodeId3);
				// Only trees without a parent note are attached. userSpaces is not null here,
				// because it was built from the answer when missing.
				if (tree6.getTreeNodes().getParentNote() == null) {
					if (userSpaces.getUserWorld() != null) {
						if (!userSpaces.getUserWorld().treeId.equals(nodeId3)) {
							PearlTree tree7 = this.treeHierarchy.getTreeByPearlId(new NodeId(treeAmf4.parentId));
							if (tree7 != null) {
								tree7.getTreeNodes().addChild(tree6.getTreeNodes());
								// Trees attached in this pass are marked hidden.
								tree6.getTreeNodes().hidden = true;
							}
						}
					}
				}
			}
		}

		AssociationTreeLoader associationTreeLoader = this.associationLoader;
		// The chosen list field is cleared before its listeners run, so each list is notified once
		// and a new load needs a fresh list.
		if (this.refreshing) {
			ArrayList loadedListeners = associationTreeLoader.hierarchyLoadedListeners;
			associationTreeLoader.hierarchyLoadedListeners = null;
			Iterator it7 = loadedListeners.iterator();
			while (it7.hasNext()) {
				((HierarchyCallback) it7.next()).onHierarchyLoaded();
			}
			return;
		}
		ArrayList doneListeners = associationTreeLoader.hierarchyDoneListeners;
		associationTreeLoader.hierarchyDoneListeners = null;
		PearlUtils.toLogString("onHierarchyLoaded for asso ", associationTreeLoader.association.id, " in ", associationTreeLoader);
		Iterator it8 = doneListeners.iterator();
		while (it8.hasNext()) {
			((HierarchyCallback) it8.next()).onHierarchyLoaded();
		}
	}

	@Override
	public final void onSuccess(Object result) {
		List list = (List) result;
		PearlUtils.toLogString("loadHierarchy onSuccess for asso", this.association);
		// Example: an answer of [1, user, trees] is reported as a hierarchy error; only [0, user,
		// trees] is built.
		if (!((Integer) list.get(0)).equals(0))
		{
			this.associationLoader.onHierarchyLoadError(new RuntimeException("hierarchy first value != 0"), this.association.id);
			return;
		}
		buildHierarchy((UserAmf) list.get(1), (List) list.get(2));
	}

	@Override
	public final void fail(Exception ex) {
		PearlUtils.toLogString("Got exception ", ex);
		this.associationLoader.onHierarchyLoadError(ex, this.association.id);
	}
}
