/*
 * Packages one synchronization run: the trees, kept items, moves, deletions and queued operations
 * it was given become AMF inputs sent in one syncAssociationsBigId call, and the answer is written
 * back into local trees. sendRequest builds and sends the call and moves state from 1 to 2;
 * setState dispatches SynchroChangedState on each change, which SyncController listens for.
 * applyResponse reads syncResult to swap local ids for server ids and update versions, times and
 * privacy. release detaches the tree-change handler once the request is finished.
 */
package app.sync;

import app.tree.view.SyncResultListener;

import app.panel.SettingsMenuController;

import app.navigation2.Navigator;

import android.util.SparseArray;

import app.activity.BaseFragmentActivity;
import app.util.BitUtils;
import app.dispatch3.MultiTypeWorker;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.tree.view.TreeButtonModel;
import app.state.UserSpaces;
import app.tree.AbstractNoteNode;
import app.tree.AssociationUser;
import app.tree.AssociationRef;
import app.tree.HierarchyCache;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.RootNode;
import app.tree.TreeNode;
import app.navigation2.RecyclerChildHelper;
import app.dispatch.TreeManager;
import app.cache.sync.ServiceResultHandler;
import app.cache.sync.UserSyncRunner;
import amf.service.AmfServiceClient;
import app.util.ListUtils;
import amf.service.AmfBridge;

import com.lansano.api.amf.tree.OwnerAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.tree.sync.AssociationSyncInputAmf;
import com.lansano.api.amf.tree.sync.AssociationSyncOutputAmf;
import com.lansano.api.amf.tree.sync.SpecificOperationAmf;
import com.lansano.api.amf.tree.sync.SyncExclusionAmf;
import com.lansano.api.amf.tree.sync.UserSyncInputAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.google.android.gms.internal.play_billing.C_2;

import events.EventBus;
import events.SimpleEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SyncRequest extends EventBus {
	public final List trees;
	/**
	 * Sent as the first input's updated items, and merged back through addAssociation when the run
	 * fails.
	 */
	public final List keptItems;
	public final List specificOps;
	public final List movedNodes;
	public final List deletedNodes;
	public AssociationSyncResult syncResult;

	/**
	 * 1 before sending, 2 once sent; SyncController acts on 3 and 4.
	 */
	public int state = 1;
	/**
	 * One child list per entry of trees, same order; applyResponse reads it by position and then
	 * clears it.
	 */
	public List treeAmfs;

	public ViewBackgroundTint requestState;

	public final List pendingOperations;

	public AssociationUser lastTree;

	public SyncRequest(ArrayList trees, ArrayList associations,
			ArrayList associationsChanges, ArrayList movedNodes,
			ArrayList deletedNodes, ArrayList pendingOperations) {
		super(null);
		this.trees = trees;
		this.keptItems = associations;
		this.specificOps = associationsChanges;
		this.lastTree = null;
		// Only moved and deleted lists fall back to empty; the others are kept as given.
		this.movedNodes = movedNodes != null ? movedNodes : new ArrayList();
		this.deletedNodes = deletedNodes != null ? deletedNodes
				: new ArrayList();
		treeAmfs = new ArrayList();
		this.pendingOperations = pendingOperations;
	}

	/**
	 * After this the holder no longer reaches the request or its change set, and the handler's
	 * maps are gone.
	 */
	public final void release() {
		ViewBackgroundTint task = this.requestState;
		EventHandler handler = (EventHandler) task.internalTint;

		SessionManager.instance.model.unsubscribe(
				"model.changeTreeEvent", handler);

		handler.first = null;
		handler.second = null;
		task.view = null;
		task.tintManager = null;
	}

	public final void sendRequest(TreeButtonModel outputBuilder) {
		PearlUtils.toLogString("sendRequest");

		SessionManager business = SessionManager.instance;
		PearlTree page = business.eventBus.getCurrentPage();

		if (page != null) {
			AssociationUser owner = page.getOwnerAccount();
			if (owner != null && !owner.needsSync() && owner.association != null) {
				this.lastTree = owner;
			}
		}

		PearlUtils.toLogString("synchronize");
		ArrayList nodeAmfs = new ArrayList();
		UserSpaces user = business.currentUser;
		List previousChildren = new ArrayList();
		ArrayList collectedNodes = new ArrayList();
		AssociationUser worldTree = user.getWorldTree();
		// Nothing is sent unless the world tree needs sync and its cache is loaded; state then
		// stays 1.
		if (worldTree != null && worldTree.needsSync()) {
			HierarchyCache cache = worldTree.cache;
			boolean loaded = cache.loaded;
			ArrayList associations = (ArrayList) cache.associations;
			if (loaded) {
				// One input per cached association, in cache order, so indexById finds an owner's
				// input. At least one must exist, since the first receives the updated items.
				ArrayList inputs = new ArrayList(associations.size());
				for (int index = 0; index < associations.size(); index++) {
					AssociationSyncInputAmf input = new AssociationSyncInputAmf();
					AssociationUser association = (AssociationUser) associations.get(index);
					input.associationId = (int) association.id.value;
					input.associationVersion = association.getVersion();
					inputs.add(index, input);
				}
				AssociationSyncInputAmf firstInput = (AssociationSyncInputAmf) inputs.get(0);
				PearlUtils.toLogString("treesToSave", trees);
				List treeChildren = new ArrayList();
				for (PearlTree tree : (List<PearlTree>) trees) {
					ArrayList pendingCache = (ArrayList) outputBuilder.cache;
					TreeAmf treeAmf = AmfBridge.toTreeAmf(tree);
					ArrayList pearlAmfs = new ArrayList();
					SparseArray array = new SparseArray();
					RootNode root = tree.getRootNode();
					new ArrayList();
					// saveNode fills pearlAmfs and adds to the shared cache and collectedNodes;
					// decodeUuids yields one child list per tree.
					TreeButtonModel.saveNode(root, 1, pearlAmfs, array, false, pendingCache, collectedNodes);
					treeAmf.neighbours = pearlAmfs;
					treeChildren = ListUtils.append(treeChildren, TreeButtonModel.decodeUuids(pearlAmfs, tree.getHitCount()));
					tree.onSyncSent();
					long associationId = treeAmf.ownerId;
					NodeId id = new NodeId(associationId);
					AssociationSyncInputAmf treeInput = (AssociationSyncInputAmf) inputs.get(cache.contains(id)
							? ((Integer) ((HashMap) cache.indexById).get(id)).intValue() : -1);
					treeInput.addedAssociations = ListUtils.append(treeInput.addedAssociations, treeAmf);
					previousChildren = ListUtils.append(previousChildren, tree.cachedChildren);
				}
				treeAmfs = treeChildren;

				List keptItems = this.keptItems;
				if (keptItems != null) {
					for (TreeNode node : (List<TreeNode>) keptItems) {
						nodeAmfs.add(AmfBridge.toPearlAmf(node, false));
					}
					// The items edited on their own go in the input's third list, the updated ones.
					firstInput.updatedAssociations = nodeAmfs;
				}

				UserSyncInputAmf userInput = new UserSyncInputAmf();
				SyncSnapshot snapshot = user.getRankCache();
				double angle = snapshot.angle;
				double zoom = snapshot.zoom;
				// Times older than angle minus zoom are forgotten, the rest sent as exclusions:
				// with angle 1000 and zoom 300 the limit is 700, so 650 leaves nodes and links and
				// 720 becomes an exclusion.
				userInput.userSyncTime = angle - zoom;
				ArrayList nodes = snapshot.nodes;
				double limit = angle - zoom;
				if (nodes != null) {
					Iterator iterator = nodes.iterator();
					while (iterator.hasNext()) {
						Double time = (Double) iterator.next();
						if (time < limit) {
							iterator.remove();
							snapshot.links.remove(time);
						}
					}
				}
				if (nodes != null && !nodes.isEmpty()) {
					ArrayList exclusions = new ArrayList();
					for (Object value : nodes) {
						SyncExclusionAmf exclusion = new SyncExclusionAmf();
						exclusion.exclusionTime = (Double) value;
						exclusions.add(exclusion);
					}
					userInput.userSyncOperations = exclusions;
				}

				AssociationUser lastTree = this.lastTree;
				if (lastTree != null) {
					AssociationSyncInputAmf lastInput = new AssociationSyncInputAmf();
					lastInput.associationId = NodeId.toAmfId(lastTree.id);
					lastInput.associationVersion = lastTree.getVersion();
					// Added after the tree loop, so cache positions used there stay valid.
					inputs.add(lastInput);
				}

				Navigator navigator = SessionManager.instance.eventBus;
				ArrayList visibleIds = new ArrayList();
				NodeId currentTreeId = new NodeId(-1L);
				PearlTree current = navigator.getCurrentPage();
				// The hit count becomes the current tree id only when privacy matches 1; otherwise
				// -1 is sent.
				if (current != null && current.getOwnerAccount().needsSync()) {
					if (BitUtils.isSame(current.privacyLevel, 1)) {
						currentTreeId = current.getHitCount();
					}
					NodeId ownerId = current.getOwnerAccount().id;
					if (ownerId != null) {
						visibleIds.add(Integer.valueOf((int) ownerId.value));
					}
				}

				UserAmf userAmf = AmfBridge.toUserAmf(user);
				List operations = null;
				for (SpecificOperationAmf operation : (List<SpecificOperationAmf>) this.specificOps) {
					operations = ListUtils.append(operations, operation);
				}
				List movedNodes = this.movedNodes;
				if (movedNodes != null) {
					for (PearlTree tree : (List<PearlTree>) movedNodes) {
						SpecificOperationAmf operation = new SpecificOperationAmf();
						// Type follows the privacy ordinal: 2 gives 2, 4 gives 6, any other 3. A
						// positive hit count is the target; otherwise the association id names the
						// tree.
						int privacy = BitUtils.ordinal(tree.privacyLevel);
						if (privacy != 2) {
							if (privacy != 4) {
								operation.operationType = 3;
							} else {
								operation.operationType = 6;
							}
						} else {
							operation.operationType = 2;
						}
						if (tree.getHitCount() != null && (int) tree.getHitCount().value > 0) {
							operation.operationTarget = (int) tree.getHitCount().value;
						} else {
							operation.associationId = (int) tree.getAssociation().id.value;
						}
						operations = ListUtils.append(operations, operation);
					}
				}
				List deletedNodes = this.deletedNodes;
				if (deletedNodes != null) {
					for (PearlTree tree : (List<PearlTree>) deletedNodes) {
						SpecificOperationAmf operation = new SpecificOperationAmf();
						// Deletions are type 4 with the parent tree id, 0 when absent; targeting
						// works as for moves.
						operation.operationType = 4;
						int parentId;
						if (tree.getParentTreeId() != null) {
							parentId = (int) tree.getParentTreeId().value;
						} else {
							parentId = 0;
						}
						operation.parentTreeId = parentId;
						if (tree.getHitCount() != null && (int) tree.getHitCount().value > 0) {
							operation.operationTarget = (int) tree.getHitCount().value;
						} else {
							operation.associationId = (int) tree.getAssociation().id.value;
						}
						operations = ListUtils.append(operations, operation);
					}
				}

				List pending = null;
				for (SyncOperation operation : (List<SyncOperation>) pendingOperations) {
					pending = ListUtils.append(pending, operation.getSyncOperation());
				}
				if (previousChildren.isEmpty()) {
					previousChildren = null;
				}
				PearlUtils.toLogString("synchro: ", inputs, userInput);

				SyncResultListener listener = new SyncResultListener(this);
				ServiceResultHandler defaultHandler = listener;
				ArrayList pendingCache;
				// The cache goes with this call and is replaced by a new list, so the next
				// saveNode starts empty; an empty cache is sent as null.
				if (!((ArrayList) outputBuilder.cache).isEmpty()) {
					pendingCache = (ArrayList) outputBuilder.cache;
					outputBuilder.cache = new ArrayList();
				} else {
					pendingCache = null;
				}
				PearlUtils.toLogString("CACHE! syncAssociations");
				ServiceResultHandler resultHandler = android.support.v4.media.session.a_2.isBusinessCacheWritable()
						? new UserSyncRunner(inputs, listener) : defaultHandler;
				// The thirteen slots are the remote call's arguments in order; slot 1 tags the
				// client with the current time.
				Object[] params = new Object[13];
				params[0] = userAmf;
				ArrayList childLists = AmfBridge.copyIntListsToDoubles(previousChildren);
				ArrayList extraNodes = AmfBridge.copyIntListsToDoubles(collectedNodes);
				AmfServiceClient call = C_2.D("syncAssociationsBigId", resultHandler, false);
				params[1] = "Android" + System.currentTimeMillis();
				params[2] = inputs;
				Boolean flag = Boolean.FALSE;
				params[3] = operations;
				params[4] = childLists;
				params[5] = userInput;
				params[6] = visibleIds;
				params[7] = currentTreeId;
				params[8] = flag;
				params[9] = pendingCache;
				params[10] = null;
				params[11] = extraNodes;
				params[12] = pending;
				call.invoke(params);

				EventHandler treeHandler = (EventHandler) requestState.internalTint;
				// The handler hears tree changes only while the call is out; release unsubscribes
				// it.
				SessionManager.instance.model.subscribe("model.changeTreeEvent", treeHandler);
				setState(2);
			}
		}
	}

	public final void setState(int newState) {
		// No event when the state is unchanged.
		if (state != newState) {
			state = newState;
			dispatch(new SimpleEvent("SynchroChangedState"));
		}
	}

	/** The answer came back and was applied: state 3. */
	public final void markDone() {
		setState(3);
	}

	public final void applyResponse() {
		AssociationSyncResult response = this.syncResult;

		// The pearls the gateway created for those sent with a local id come back in removedAssociations,
		// each with that local id as its status: the node saveNode registered under it takes the pearl's
		// id, as do the child lists that decodeUuids recorded it in, and a new sub-tree's tree takes the
		// id of the tree made for it (the pearl's parentTree).
		MultiTypeWorker registry = MultiTypeWorker.getInstance();
		for (AssociationSyncOutputAmf output : (List<AssociationSyncOutputAmf>) response.outputs) {
			if (output.removedAssociations == null) {
				continue;
			}
			for (PearlAmf pearl : (List<PearlAmf>) output.removedAssociations) {
				NodeId localId = new NodeId(pearl.status);
				// Removing the entry resolves each local id once; unregistered ids are skipped.
				TreeNode node = (TreeNode) ((HashMap) registry.first).remove(localId);
				if (node == null) {
					continue;
				}
				node.setModifiedAt(new NodeId(pearl.id));
				HashMap positions = (HashMap) ((HashMap) registry.second).remove(localId);
				// Each entry maps a child list to the index holding the local id; that slot gets
				// the new pearl id.
				if (positions != null) {
					for (Map.Entry position : (Iterable<Map.Entry>) positions.entrySet()) {
						((List) position.getKey()).set((Integer) position.getValue(), Integer.valueOf(pearl.id));
					}
				}
				PearlTree tree = node.getPearlTree();
				// Only a tree still holding a negative, local id takes the new tree id.
				if (pearl.parentTree != null && tree != null && tree.getId().value < 0) {
					tree.setTreeId(((AbstractNoteNode) node).treeId = new NodeId(pearl.parentTree.treeId));
				}
			}
		}

		// outputs and associationUsers are parallel: each output's associationId becomes the
		// version of the association at the same index.
		for (int i = 0; i < response.outputs.size(); i++) {
			AssociationUser association = (AssociationUser) response.associationUsers.get(i);
			AssociationSyncOutputAmf output = (AssociationSyncOutputAmf) response.outputs
					.get(i);
			int associationId = output.associationId;

			AssociationRef ref = association.association;
			if(ref != null) {
				ref.version = associationId;
			}
		}

		SyncSnapshot snapshot = SessionManager.instance.currentUser
				.getRankCache();
		snapshot.angle = response.serverTime;

		RecyclerChildHelper helper = response.helper;
		if (helper != null) {
			// Share times inside the new window and not yet seen are recorded; links works as a
			// set, so each time enters nodes once.
			for (Iterator iterator = ((ArrayList) helper.second).iterator(); iterator
					.hasNext();) {
				OwnerAmf owner = (OwnerAmf) iterator.next();
				double time = owner.share;
				if (time < snapshot.angle - snapshot.zoom
						|| snapshot.links.get(time) != null) {
					continue;
				}
				snapshot.links.put(time, time);
				snapshot.nodes.add(time);
			}
		}

		for (int tree = 0; tree < trees.size(); tree++) {
			final PearlTree node = (PearlTree) trees.get(tree);
			// A tree absent from the response whose pending count lags its owner's version is
			// brought up to it and takes its child list from treeAmfs.
			if (node.pendingPearls < node.getOwnerAccount().getVersion()
					&& !response.containsNode(node.getHitCount())) {
				node.pendingPearls = node.getOwnerAccount().getVersion();

				if (!this.treeAmfs.isEmpty()) {
					node.cachedChildren = (List) this.treeAmfs.get(tree);
				}
			}
		}

		for (PearlTree moved : (List<PearlTree>) this.movedNodes) {
			// Same rule for moved trees, skipping those without an owner and setting no child
			// list.
			if (moved.getOwnerAccount() != null) {
				if (moved.pendingPearls < moved.getOwnerAccount().getVersion()
						&& !response.containsNode(moved.getHitCount())) {
					moved.pendingPearls = moved.getOwnerAccount().getVersion();
				}
			}
		}

		List userLastIds = response.lastIds;
		if (userLastIds != null) {
			TreeManager model = null;
			// lastIds holds pairs of tree id and privacy index: [12, 3, 40, 1] updates tree 12
			// with privacy 3 and tree 40 with privacy 1. Only cached trees absent from the
			// response change; the model is fetched once, on first need.
			for (int i = 0; i < userLastIds.size(); i = i + 2) {
				NodeId id = new NodeId(((Integer) userLastIds.get(i)).intValue());
				int privacy = ((Integer) userLastIds.get(i + 1));
				if (!response.containsNode(id)) {
					if (model == null) {
						model = (TreeManager) SessionManager.instance
								.getNavigationManager().tertiary;
					}

					PearlTree cached = model.getCachedTree(id);
					if (cached != null) {
						int type = cached.getOwnerAccount().getVersion();
						cached.pendingPearls = type;
						cached.privacyLevel = BitUtils.values(5)[privacy];
					}
				}
			}
		}
		this.treeAmfs.clear();

		// Reset the settings menu of the 3D view when it is shown
		BaseFragmentActivity activity = SessionManager.instance.currentActivity;
		if(activity instanceof GLActivity) {
			final GLActivity glActivity = (GLActivity) activity;
			SettingsMenuController menuView = glActivity.menuController;
			if(menuView.getSettingsState().enabled) {
				menuView.navigator.updateAllTrees();
			}
		}
	}
}
