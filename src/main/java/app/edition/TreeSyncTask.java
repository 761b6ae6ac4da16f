/*
 * Runs one queued action in one of two modes that the constructor picks. Mode 0 applies the answer
 * to a tree synchronize request. Any other mode moves one node into another tree. For a non-local
 * request, mode 0 first merges the node edits still held by the request's handler into the
 * answer's association outputs. It then builds one AmfTreeBuilder per returned tree, pairs pearls
 * added in one tree with nodes removed from another as transfers, and resolves new pearls to
 * nodes. It sends the result in one UpdateMessage through a TreeUpdateTask and finishes the
 * request on the GraphicalSyncQueue. Apart from the early return when SessionManager has no
 * current user, every path ends with notifyEnd.
 */
package app.edition;

import media.MediaLoader;





import app.graph.VisualGraph;

import change.RefChange;

import garrilio.SlotOne;

import garrilio.SlotTwo;

import garrilio.SlotThree;

import app.state.UserSpaces;

import app.tree.AssociationRef;

import app.dispatch.TreeManager;

import app.tree.loading.PearlTreeLoader;

import app.sync.EventHandler;
import app.sync.ViewBackgroundTint;
import app.sync.TreeLoadCallback;
import app.sync.AssociationSyncResult;
import app.sync.SyncRequest;
import app.sync.ChangeNode;
import app.sync.GraphicalSyncQueue;
import app.sync.PendingChanges;
import app.sync.NullErrorCallback;
import app.sync.NullSyncCallback;

import app.tree.NodeId;
import app.tree.NavigationDispatcher;
import app.tree.TreeNode;
import app.tree.RootNode;
import app.tree.AssociationUser;
import app.tree.AssociationRef;
import app.tree.PearlTree;

import android.util.SparseArray;

import com.lansano.api.amf.tree.AssociationAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.tree.TreeHistoryAmf;
import com.lansano.api.amf.tree.sync.AssociationSyncOutputAmf;
import com.google.android.gms.internal.play_billing.c0_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import actions.ActionQueue;
import actions.BaseAction;

import app.dispatch3.MultiTypeWorker;
import app.database.PearlUtils;
import app.core.SessionManager;
import events.EventBus;
import app.assertions.Assertions;
import amf.service.AmfBridge;
import app.tree.view.SyncManager;
import app.tree.view.TreeButtonModel;
import garrilio.AmfTreeBuilder;
import app.move.MoveNodeTask;
import app.newtree.ItemType;
import app.newtree.NodeItem;
import app.space.model.SpaceCacheEntry;
import app.net2.DrawableUtils;
import message.UpdateMessage;
import app.navigation2.NavigationEntry;

/**
 * Both constructors hand the ActionQueue to BaseAction. perform does the work, and the notifyEnd
 * calls at the end of each branch report completion.
 */
public final class TreeSyncTask extends BaseAction {
    /**
     * The meaning of these untyped slots depends on mode. In mode 0, context is the
     * MultiTypeWorker, subject the SyncRequest and target the GraphicalSyncQueue. In the other
     * mode, context is a SpaceCacheEntry or null, subject the TreeNode to move and target the
     * destination PearlTree.
     */
    public Object context;
    /**
     * In mode 0, true applies the request's single merged output and takes the user from
     * request.lastTree; false reads one output per entry and merges pending nodes first. In the
     * other mode, true posts a navigation event after the move.
     */
    public boolean local;
    public Object subject;
    public Object target;
    // 0: performs a synchronize request; any other value attaches a node to a tree
    public final int mode;

    /**
     * Stores each argument in the untyped slot that perform's mode 0 branch casts it back from.
     * Passing a different type only fails, with a ClassCastException, when the action runs.
     */
    public TreeSyncTask(MultiTypeWorker worker, ActionQueue queue, SyncRequest request, GraphicalSyncQueue syncQueue, boolean local) {
        super(queue);
        this.mode = 0;
        this.context = worker;
        this.subject = request;
        this.target = syncQueue;
        this.local = local;
    }

    /**
     * Sets only the mode. context, subject, target and local stay unset, yet the default branch of
     * perform reads all four. A caller must assign these public fields before the action runs, or
     * the casts there see null.
     */
    public TreeSyncTask(ActionQueue queue) {
        super(queue);
        this.mode = 1;
    }

    /**
     * Switches on mode. Every cast of the untyped fields happens inside its branch, so a wrong
     * type surfaces only here.
     */
    @Override
    public final void perform() {
        switch (this.mode) {
            case 0:
                {
                    // The worker is needed again at the end, where its display and navigation feed
                    // the TreeUpdateTask.
                    MultiTypeWorker worker = (MultiTypeWorker) this.context;
                    Object[] logArgs = new Object[2];
                    logArgs[0] = "performSynchronizeRequest";
                    SyncRequest request = (SyncRequest) subject;
                    logArgs[1] = request;
                    GraphicalSyncQueue queue = (GraphicalSyncQueue) this.target;
                    boolean local = this.local;
                    worker.getClass();
                    PearlUtils.toLogString(logArgs);
                    AssociationUser user;
                    // A non-local request takes its user from the session's world tree and may
                    // need pending edits merged into the answer. A local one skips all of that and
                    // uses request.lastTree (the else branch).
                    if (!local) {
                        SessionManager session = SessionManager.instance;
                        UserSpaces currentUser = session.currentUser;
                        // With no current user the method returns at once. The request is not
                        // finished on the queue and notifyEnd is not called.
                        if (currentUser == null) {
                            return;
                        }
                        user = currentUser.getWorldTree();
                        EventHandler handler = (EventHandler) request.requestState.internalTint;
                        handler.getClass();
                        // Removes the request's handler from model.changeTreeEvent before the
                        // state it has collected is read below.
                        session.model.unsubscribe("model.changeTreeEvent", handler);
                        // The request state's slots are read by role. internalTint is the
                        // EventHandler, tint the TreeLoadCallback, view the SyncRequest whose
                        // syncResult is merged, and tintManager, further down, the PendingChanges.
                        ViewBackgroundTint requestState = request.requestState;
                        TreeLoadCallback loadCallback = (TreeLoadCallback) requestState.tint;
                        // The pending-node merge runs only when a load callback is attached;
                        // otherwise the answer is applied as it came.
                        if (loadCallback != null) {
                            SyncRequest loadedRequest = (SyncRequest) requestState.view;
                            EventHandler pendingHandler = (EventHandler) requestState.internalTint;
                            // Nodes that match none of the returned trees are grouped here by
                            // their model tree id. Each group later becomes an extra TreeAmf
                            // appended to an output.
                            HashMap pendingByAssociation = loadCallback.index;
                            AssociationSyncResult syncResult = loadedRequest.syncResult;
                            HashMap pendingNodes = new HashMap<>();
                            ArrayList addedTrees = new ArrayList<>();
                            // Flattens the added trees of every output into one list. The bound is
                            // entries.size(), so outputs must hold at least that many elements.
                            for (int i2 = 0; i2 < syncResult.entries.size(); i2++) {
                                for (TreeAmf amf : (List<TreeAmf>) ((AssociationSyncOutputAmf) syncResult.outputs.get(i2)).addedAssociations) {
                                    addedTrees.add(amf);
                                }
                            }
                            // May be null; the check below guards every use.
                            List loadedTrees = syncResult.getLoadedTrees();
                            pendingHandler.getClass();
                            HashMap treesById = new HashMap<>();
                            // The handler's first map is read as groups (lists) of TreeNode, and
                            // its second map as TreeNode to the NodeId of the node's owner tree.
                            Iterator iterator = ((HashMap) pendingHandler.first).values().iterator();
                            int pendingCount = 0;
                            while (iterator.hasNext()) {
                                for (TreeNode node : (List<TreeNode>) iterator.next()) {
                                    NodeId nodeId = node.modifiedAt;
                                    // Only nodes with a positive id can be pending. A null id, or
                                    // an id of 0 or below, skips the node.
                                    if (nodeId != null && (int) nodeId.value > 0) {
                                        // Filled lazily from the added trees on the first
                                        // qualifying node. When there are no added trees it stays
                                        // empty and is simply rebuilt, still empty, for each node.
                                        if (treesById.isEmpty()) {
                                            treesById = new HashMap<>();
                                            int size = addedTrees.size();
                                            int i3 = 0;
                                            while (i3 < size) {
                                                Object o = addedTrees.get(i3);
                                                i3++;
                                                TreeAmf amf = (TreeAmf) o;
                                                int treeIdValue = amf.treeId;
                                                treesById.put(new NodeId(treeIdValue), amf);
                                            }
                                        }
                                        NodeId ownerTreeId = (NodeId) ((HashMap) pendingHandler.second).get(node);
                                        // A node is pending when its owner tree is one of the
                                        // added trees or one of the trees the answer lists as
                                        // loaded. Example: node 42 owned by tree 7, with tree 7
                                        // added, raises pendingCount to 1 and is stored under id
                                        // 42. Two nodes with the same id leave only the later one
                                        // in pendingNodes, although both are counted.
                                        if (treesById.containsKey(ownerTreeId) || loadedTrees != null && loadedTrees.contains(ownerTreeId)) {
                                            pendingCount++;
                                            pendingNodes.put(node.modifiedAt, node);
                                        }
                                    }
                                }
                            }
                            Map treesToUpdate;
                            // With no pending node, treesToUpdate stays null and every later step
                            // that needs it is skipped.
                            if (pendingCount != 0) {
                                treesToUpdate = new HashMap<>();
                                int size = addedTrees.size();
                                SparseArray orderedTrees = new SparseArray<>(size);
                                // Trees owning pending nodes come first, the others are put at the end
                                int lastIndex = addedTrees.size() - 1;
                                int size1 = addedTrees.size();
                                int firstIndex = 0;
                                int i5 = 0;
                                while (i5 < size1) {
                                    Object o = addedTrees.get(i5);
                                    i5++;
                                    TreeAmf amf = (TreeAmf) o;
                                    int treeIdValue = amf.treeId;
                                    NodeId treeId = new NodeId(treeIdValue);
                                    Iterator groups = ((HashMap) pendingHandler.first).values().iterator();
                                    while (true) {
                                        if (!groups.hasNext()) {
                                            orderedTrees.put(lastIndex, amf);
                                            lastIndex--;
                                            break;
                                        }
                                        List group = (List) groups.next();
                                        // Only the first node of each group is compared with the
                                        // tree id, so every group is expected to be non-empty.
                                        if (((NodeId) ((HashMap) pendingHandler.second).get(group.get(0))).equals(treeId)) {
                                            orderedTrees.put(firstIndex, amf);
                                            firstIndex++;
                                            break;
                                        }
                                    }
                                }
                                int treeIndex = 0;
                                // Looks up each pending node by pearl id in the ordered trees and
                                // removes it when found. The scan stops as soon as pendingCount
                                // reaches zero, so later trees are never inspected.
                                scanTrees: while (treeIndex < orderedTrees.size()) {
                                    // Works because the SparseArray keys are exactly 0 to size-1,
                                    // as assigned above.
                                    TreeAmf amf = (TreeAmf) orderedTrees.get(treeIndex);
                                    long l1 = amf.treeId;
                                    NodeId treeId = new NodeId(l1);
                                    Iterator pearls = amf.neighbours.iterator();
                                    while (true) {
                                        if (pearls.hasNext()) {
                                            int pearlIdValue = ((PearlAmf) pearls.next()).id;
                                            NodeId pearlId = new NodeId(pearlIdValue);
                                            if (!pendingNodes.containsKey(pearlId)) {
                                                continue;
                                            }
                                            TreeNode node = (TreeNode) pendingNodes.remove(pearlId);
                                            pendingCount--;
                                            PearlTree nodeTree = node.model;
                                            // The pearl is recorded under its new tree through
                                            // indexByTreeId only when the returned tree id matches
                                            // neither the node's model tree (getHitCount serves as
                                            // the tree id throughout) nor its recorded owner tree.
                                            if ((nodeTree == null || !nodeTree.getHitCount().equals(treeId))
                                                    && !treeId.equals((NodeId) ((HashMap) pendingHandler.second).get(node))) {
                                                TreeLoadCallback.indexByTreeId(amf, pearlId, treesToUpdate);
                                            }
                                            if (pendingCount != 0) {
                                                continue;
                                            }
                                        }
                                        // Reached when a tree's pearls run out or the last pending
                                        // node was just found. At zero the whole scan ends;
                                        // otherwise it moves to the next tree.
                                        if (pendingCount == 0) {
                                            break;
                                        }
                                        treeIndex++;
                                        continue scanTrees;
                                    }
                                    break;
                                }
                                // Handles nodes not found in any pearl list. A node with a model
                                // tree that is not selectable is indexed under an added tree
                                // carrying its model tree's id, or grouped by that id in
                                // pendingByAssociation if none does. Nodes without a model, and
                                // selectable ones, are dropped.
                                remaining: for (TreeNode node : (Collection<TreeNode>) pendingNodes.values()) {
                                    PearlTree nodeTree = node.model;
                                    if (nodeTree != null && !node.selectable) {
                                        int size2 = addedTrees.size();
                                        int i7 = 0;
                                        while (i7 < size2) {
                                            Object o = addedTrees.get(i7);
                                            i7++;
                                            TreeAmf amf = (TreeAmf) o;
                                            long l1 = amf.treeId;
                                            NodeId treeId = new NodeId(l1);
                                            if (nodeTree.getHitCount().equals(treeId)) {
                                                TreeLoadCallback.indexByTreeId(amf, node.modifiedAt, treesToUpdate);
                                                continue remaining;
                                            }
                                        }
                                        NodeId treeId = node.model.getHitCount();
                                        List group = (List) pendingByAssociation.get(treeId);
                                        if (group == null) {
                                            group = new ArrayList<>();
                                            pendingByAssociation.put(treeId, group);
                                        }
                                        group.add(node);
                                    }
                                }
                            } else {
                                treesToUpdate = null;
                            }
                            // trees, results and loadedAssociations are read as parallel lists.
                            // Index i holds a flat integer group, the PearlTree and the TreeAmf of
                            // the same loaded tree.
                            if (loadCallback.trees != null) {
                                for (int i3 = 0; i3 < loadCallback.trees.size(); i3++) {
                                    Map removedPearls;
                                    if (treesToUpdate != null) {
                                        // Taking the entry out of treesToUpdate keeps this tree
                                        // out of the refresh pass further down. The removed map
                                        // names pearl ids to drop from this TreeAmf.
                                        removedPearls = (Map) treesToUpdate.remove(((PearlTree) loadCallback.results.get(i3)).getHitCount());
                                    } else {
                                        removedPearls = null;
                                    }
                                    List group = (List) loadCallback.trees.get(i3);
                                    TreeAmf amf = (TreeAmf) loadCallback.loadedAssociations.get(i3);
                                    PearlTree tree = (PearlTree) loadCallback.results.get(i3);
                                    // Starts with every pearl of the loaded TreeAmf. Pearls
                                    // confirmed by the group are removed from it, so whatever
                                    // remains afterwards is dropped from the list.
                                    HashMap pearlsById = new HashMap<>();
                                    List pearls = amf.neighbours;
                                    for (PearlAmf pearl : (List<PearlAmf>) pearls) {
                                        long l1 = pearl.id;
                                        pearlsById.put(new NodeId(l1), pearl);
                                    }
                                    // Each entry holds four values: pearl id, temporary client id, left and right bounds
                                    for (int i4 = 0; i4 < group.size() / 4; i4++) {
                                        // Integer division drops any trailing values. Example:
                                        // group [12, 0, 3, 4, 0, 5, 5, 6] sets pearl 12 to bounds
                                        // 3..4. Its second entry has pearl id 0, so the node is
                                        // looked up by client id 5 and gets bounds 5..6.
                                        int base = i4 * 4;
                                        long l1 = ((Integer) group.get(base)).intValue();
                                        NodeId pearlId = new NodeId(l1);
                                        PearlAmf pearl = (PearlAmf) pearlsById.get(pearlId);
                                        // A pearl missing from the TreeAmf is rebuilt from the
                                        // local node. The node is looked for first among the
                                        // callback handler's pending nodes, matched by id or, when
                                        // the id is 0, by token against the client id, and then in
                                        // the tree itself.
                                        if (pearl == null) {
                                            long l2 = ((Integer) group.get(base + 1)).intValue();
                                            NodeId clientId = new NodeId(l2);
                                            Iterator groups = ((HashMap) ((EventHandler) loadCallback.callback.internalTint).first).values().iterator();
                                            TreeNode node;
                                            search: while (true) {
                                                if (!groups.hasNext()) {
                                                    node = null;
                                                    break;
                                                }
                                                Iterator nodes = ((List) groups.next()).iterator();
                                                do {
                                                    if (!nodes.hasNext()) {
                                                        continue search;
                                                    }
                                                    node = (TreeNode) nodes.next();
                                                } while ((int) pearlId.value != 0 ? !node.modifiedAt.equals(pearlId) : !node.token.equals(clientId));
                                                break;
                                            }
                                            if (node == null) {
                                                node = tree.findNodeInTree(pearlId, clientId);
                                                // Reports a node found in neither place; the lines
                                                // after it use node without a further check.
                                                Assertions.checkNotNullWithMessage(node,
                                                        "Was trying to mergeTreeAndGetPearlsIdToRemoveFromTreeData with id "
                                                        + pearlId + " and tempClientId " + clientId);
                                            }
                                            // The new pearl carries the node's current id and the
                                            // group's bounds. It is appended, and the sort below
                                            // puts it in order.
                                            PearlAmf newPearl = AmfBridge.toPearlAmf(node, true);
                                            newPearl.id = (int) NodeId.toLong(node.modifiedAt);
                                            newPearl.left = (Integer) group.get(base + 2);
                                            newPearl.right = (Integer) group.get(base + 3);
                                            pearls.add(newPearl);
                                        } else {
                                            pearl.left = (Integer) group.get(base + 2);
                                            pearl.right = (Integer) group.get(base + 3);
                                            long l2 = pearl.id;
                                            pearlsById.remove(new NodeId(l2));
                                        }
                                    }
                                    // Walks backwards so that removing keeps the indices still to
                                    // visit valid. It drops pearls never confirmed by the group
                                    // and pearls listed in removedPearls. Pearls appended just
                                    // above are not in pearlsById, so only removedPearls can drop
                                    // them.
                                    int size = pearls.size();
                                    while (true) {
                                        int i4 = size - 1;
                                        if (size <= 0) {
                                            break;
                                        }
                                        long l1 = ((PearlAmf) pearls.get(i4)).id;
                                        NodeId pearlId = new NodeId(l1);
                                        if (pearlsById.containsKey(pearlId) || removedPearls != null && removedPearls.containsKey(pearlId)) {
                                            pearls.remove(i4);
                                        }
                                        size = i4;
                                    }
                                    // The final order is whatever loadCallback.registry, used as
                                    // the comparator, defines.
                                    Collections.sort(pearls, loadCallback.registry);
                                }
                            }
                            // Each TreeAmf still in treesToUpdate, meaning not handled by the
                            // loaded-tree loop, loses the pearls its map names. The cached tree
                            // with that id is then refreshed through SyncManager.refresh.
                            if (treesToUpdate != null) {
                                SessionManager sessionManager = SessionManager.instance;
                                // The TreeManager is the navigation manager's tertiary slot, the
                                // same source used again further down.
                                TreeManager treeManager = (TreeManager) sessionManager.getNavigationManager().tertiary;
                                SyncManager syncManager = sessionManager.contentManager;
                                for (Map trees : (Collection<Map>) treesToUpdate.values()) {
                                    for (TreeAmf amf : (Collection<TreeAmf>) trees.values()) {
                                        List pearls = amf.neighbours;
                                        int size = pearls.size();
                                        while (true) {
                                            int i3 = size - 1;
                                            if (size <= 0) {
                                                break;
                                            }
                                            long l1 = ((PearlAmf) pearls.get(i3)).id;
                                            if (trees.get(new NodeId(l1)) != null) {
                                                pearls.remove(i3);
                                            }
                                            size = i3;
                                        }
                                        long l1 = amf.treeId;
                                        PearlTree tree = treeManager.getCachedTree(new NodeId(l1));
                                        syncManager.getClass();
                                        SyncManager.refresh(tree);
                                    }
                                }
                            }
                            // Each group of nodes whose tree was not returned becomes a TreeAmf
                            // built from the local tree and trimmed to the group's pearls. It is
                            // appended to the first output whose associationId equals the
                            // TreeAmf's ownerId; with no such output it is not added anywhere.
                            if (pendingByAssociation != null) {
                                AssociationSyncResult result = loadedRequest.syncResult;
                                // Set only for single-node groups and read only when nodesById is
                                // null, so the value read always comes from the current group.
                                NodeId singleId = null;
                                for (List group : (Collection<List>) pendingByAssociation.values()) {
                                    PearlTree tree = ((TreeNode) group.get(0)).model;
                                    TreeAmf amf = AmfBridge.toTreeAmf(tree);
                                    ArrayList pearls = new ArrayList<>();
                                    SparseArray levels = new SparseArray<>();
                                    RootNode root = tree.getRootNode();
                                    new ArrayList<>();
                                    // Serialises the whole local tree from its root, at level 1,
                                    // into pearls. levels is filled alongside but not read
                                    // afterwards.
                                    TreeButtonModel.saveNode(root, 1, pearls, levels, true, null, null);
                                    amf.neighbours = pearls;
                                    HashMap nodesById;
                                    if (group.size() > 1) {
                                        nodesById = new HashMap<>();
                                        for (TreeNode node : (List<TreeNode>) group) {
                                            nodesById.put(node.modifiedAt, node);
                                        }
                                    } else {
                                        singleId = ((TreeNode) group.get(0)).modifiedAt;
                                        nodesById = null;
                                    }
                                    int size = pearls.size();
                                    while (true) {
                                        int i4 = size - 1;
                                        if (size <= 0) {
                                            break;
                                        }
                                        long l1 = ((PearlAmf) pearls.get(i4)).id;
                                        NodeId pearlId = new NodeId(l1);
                                        // Example: a group of nodes 5 and 9 keeps only pearls 5
                                        // and 9, and a one-node group with id 5 keeps only pearl
                                        // 5.
                                        if (nodesById != null && nodesById.get(pearlId) == null || nodesById == null && !pearlId.equals(singleId)) {
                                            pearls.remove(i4);
                                        }
                                        size = i4;
                                    }
                                    for (AssociationSyncOutputAmf output : (List<AssociationSyncOutputAmf>) result.outputs) {
                                        if (output.associationId == amf.ownerId) {
                                            output.addedAssociations = DrawableUtils.appendToList(output.addedAssociations, amf);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // A local request uses the user stored on it; no pending-node merge runs.
                        user = request.lastTree;
                    }
                    // With no dispatcher the request is finished and no update is sent; the action ends, as the other
                    // branch's does.
                    NavigationDispatcher dispatcher = user.getDispatcher();
                    if (dispatcher == null) {
                        queue.finishTask(request, local);
                        notifyEnd();
                    } else {
                        // Trees are looked up through the secondary user's navigation. When that
                        // user needs a sync, the dispatcher of its cache is used instead of its
                        // own.
                        AssociationUser secondary = (AssociationUser) dispatcher.secondary;
                        UpdateMessage message = new UpdateMessage(7, false);
                        // Collects one AmfTreeBuilder per returned tree. Empty entries for
                        // referenced trees are added later.
                        message.changes = new ArrayList<>();
                        NavigationDispatcher navigation;
                        if (secondary.needsSync()) {
                            navigation = (NavigationDispatcher) secondary.cache.dispatcher;
                        } else {
                            navigation = secondary.dispatcher;
                        }
                        int count;
                        // A local request has a single merged output. A non-local one has one
                        // output per entry, read by index from outputs.
                        if (local) {
                            count = 1;
                        } else {
                            count = request.syncResult.entries.size();
                        }
                        for (int entry = 0; entry < count; entry++) {
                            List trees;
                            int version;
                            if (local) {
                                AssociationSyncOutputAmf output = request.syncResult.mergedOutput;
                                trees = output.addedAssociations;
                                // The output's associationId serves as the version that bounds
                                // which pearls count as new (see versionLimit).
                                version = output.associationId;
                            } else {
                                trees = ((AssociationSyncOutputAmf) request.syncResult.outputs.get(entry)).addedAssociations;
                                version = ((AssociationSyncOutputAmf) request.syncResult.outputs.get(entry)).associationId;
                            }
                            for (TreeAmf amf : (List<TreeAmf>) trees) {
                                long l1 = amf.treeId;
                                PearlTree tree = navigation.getTreeByPearlId(new NodeId(l1));
                                // Not for a tree the app changed after this request (its own rename, description or privacy too): the answer is older.
                                boolean changedSince = tree != null && ((PendingChanges) request.requestState.tintManager).trees.contains(tree);
                                // Its privacy as the answer's privacy pairs give it, or the app's own for a tree changed since.
                                boolean shared = changedSince ? tree.isShared() : NavigationDispatcher.isShared(amf, request.syncResult.lastIds);
                                if (tree != null && !changedSince) {
                                    // A tree renamed elsewhere: its name taken as the app's own rename takes it (ActionCallback 5).
                                    if (amf.title != null && !amf.title.equals(tree.name)) {
                                        tree.setName(amf.title);
                                        tree.dispatchEvent("titleChanged");
                                    }
                                    // Its edito, as AmfBridge.fillTreeFromAmf takes it: EditionProcessor's notifyStructureChanged redraws the header.
                                    if (amf.comment != null) {
                                        tree.setEditoDescription(amf.comment);
                                    }
                                    // Its private flag, as fillTreeFromAmf takes it: the header's kind and the space menu read it.
                                    tree.setPrivate(amf.privateFlag == 1);
                                }
                                // Only a cached tree with loaded children gets a pearl-by-pearl
                                // comparison. Any other tree, including one not found, gets a
                                // change that the dispatcher builds from the TreeAmf alone (else
                                // branch).
                                if (tree != null && tree.isChildrenLoaded()) {
                                    long treeIdValue = amf.treeId;
                                    // versionLimit is the output's version, or one less when the
                                    // tree is among the request's own trees. Example: version 12
                                    // for a tree the request carried gives 11, so a pearl created
                                    // at 12 is not counted as added.
                                    Iterator iterator = request.trees.iterator();
                                    int versionLimit;
                                    while (true) {
                                        if (!iterator.hasNext()) {
                                            versionLimit = version;
                                            break;
                                        }
                                        NodeId id = ((PearlTree) iterator.next()).getHitCount();
                                        if (id != null && treeIdValue == id.value) {
                                            versionLimit = version - 1;
                                            break;
                                        }
                                    }
                                    float limit = versionLimit;
                                    AssociationAmf association = amf.association;
                                    boolean privacyEnforced;
                                    // privacyMode 1 on the association marks privacy as enforced;
                                    // a missing association counts as not enforced.
                                    if (association != null && association.privacyMode == 1) {
                                        privacyEnforced = true;
                                    } else {
                                        privacyEnforced = false;
                                    }
                                    PearlUtils.toLogString("assoId", amf.ownerId, "isPrivacyEnforced", privacyEnforced);
                                    // For the builder, the tree is private when the privacy code
                                    // is 2. This is separate from the privateFlag applied above.
                                    boolean isPrivate = amf.privacy == 2;
                                    SpaceCacheEntry space = AmfBridge.toTreeSpace(amf);
                                    int color = amf.color;
                                    AmfTreeBuilder change = new AmfTreeBuilder(tree, isPrivate, privacyEnforced, space, color);
                                    change.isShared = shared;
                                    List addedPearls = new ArrayList<>();
                                    List pearls = amf.neighbours;
                                    boolean currentUserRoot = tree.isCurrentUserRoot();
                                    // Maps pearl id to its ChangeNode; a repeated id keeps the
                                    // later ChangeNode.
                                    HashMap changeNodes = new HashMap<>();
                                    if (pearls != null && pearls.size() > 0) {
                                        // Pearls come in nested-set order: rebuild parents from the left/right bounds
                                        ArrayList rights = new ArrayList<>();
                                        ArrayList stack = new ArrayList<>();
                                        // The first pearl is the root. Every later pearl gets a
                                        // parent, and its index is its position among that
                                        // parent's children in list order.
                                        PearlAmf root = (PearlAmf) pearls.get(0);
                                        int right = root.right;
                                        int i3 = 0;
                                        ChangeNode previous = null;
                                        while (i3 < pearls.size()) {
                                            PearlAmf pearl = (PearlAmf) pearls.get(i3);
                                            ChangeNode changeNode = new ChangeNode(pearl);
                                            int pearlIdValue = pearl.id;
                                            changeNodes.put(new NodeId(pearlIdValue), changeNode);
                                            if (pearl != root) {
                                                // rights and stack move together, one right bound
                                                // per node on the path. Example: root 1..10, A 2..5,
                                                // B 3..4, C 6..9. C starts past B's bound 4, so B is
                                                // popped, then A (bound 5), and C lands under the
                                                // root. The root itself is never popped.
                                                if (!currentUserRoot) {
                                                    while (pearl.left > right && rights.size() > 0) {
                                                        int size = rights.size();
                                                        int last = size - 1;
                                                        if (last <= 0) {
                                                            break;
                                                        }
                                                        rights.remove(last);
                                                        stack.remove(last);
                                                        size -= 2;
                                                        right = (Integer) rights.get(size);
                                                        previous = (ChangeNode) stack.get(size);
                                                    }
                                                } else {
                                                    // For the current user's root tree every pearl is
                                                    // attached straight to the root.
                                                    previous = null;
                                                }
                                                if (previous == null) {
                                                    long l3 = root.id;
                                                    previous = (ChangeNode) changeNodes.get(new NodeId(l3));
                                                }
                                                if (previous != null) {
                                                    changeNode.parent = previous;
                                                    if (previous.children == null) {
                                                        previous.children = new ArrayList<>();
                                                    }
                                                    ArrayList children = previous.children;
                                                    changeNode.index = children.size();
                                                    children.add(changeNode);
                                                } else {
                                                    // Reached only when no parent can be found; the
                                                    // assertion reports it and the pearl stays
                                                    // unattached.
                                                    Assertions.checkTrue(false);
                                                }
                                            }
                                            right = pearl.right;
                                            stack.add(changeNode);
                                            rights.add(Integer.valueOf(pearl.right));
                                            i3++;
                                            previous = changeNode;
                                        }
                                    }
                                    HashMap existingNodes = new HashMap<>();
                                    List amfPearls = amf.neighbours;
                                    long l3 = amf.treeId;
                                    change.childNodes = TreeButtonModel.decodeUuids(amfPearls, new NodeId(l3));
                                    // Includes the root node, which is why RootNode is excluded
                                    // from the move check below.
                                    List treeNodes = tree.getNodesWithRoot();
                                    for (TreeNode node : (List<TreeNode>) treeNodes) {
                                        existingNodes.put(node.modifiedAt, node);
                                    }
                                    // A pearl is added when created after tree.pendingPearls and
                                    // no later than the limit. For a non-author tree, an older
                                    // pearl the local tree lacks is added too. Example:
                                    // pendingPearls 10, limit 12: created 11 is added, created 13
                                    // never is, and created 9 only when missing locally and the
                                    // user is not the author.
                                    boolean author = tree.isAuthor();
                                    for (PearlAmf pearl : (List<PearlAmf>) amf.neighbours) {
                                        int created = pearl.created;
                                        if (created <= limit) {
                                            if (created > tree.pendingPearls) {
                                                long l4 = pearl.id;
                                                addedPearls = DrawableUtils.appendToList(addedPearls, (ChangeNode) changeNodes.get(new NodeId(l4)));
                                            } else if (!author) {
                                                long l4 = pearl.id;
                                                if (existingNodes.get(new NodeId(l4)) == null) {
                                                    long l5 = pearl.id;
                                                    addedPearls = DrawableUtils.appendToList(addedPearls, (ChangeNode) changeNodes.get(new NodeId(l5)));
                                                }
                                            }
                                        }
                                    }
                                    List removedNodes = new ArrayList<>();
                                    // A local node without an incoming pearl is removed. A node
                                    // whose pearl counts as new already exists, so it comes off
                                    // addedPearls, where the loop above put it under the same
                                    // condition, and is updated in place through applyAmf.
                                    for (TreeNode node : (List<TreeNode>) treeNodes) {
                                        ChangeNode changeNode = (ChangeNode) changeNodes.get(node.modifiedAt);
                                        if (changeNode == null) {
                                            removedNodes = DrawableUtils.appendToList(removedNodes, node);
                                        } else {
                                            PearlAmf pearl = changeNode.amf;
                                            int created = pearl.created;
                                            if (created > tree.pendingPearls && created <= limit) {
                                                addedPearls.remove(addedPearls.lastIndexOf(changeNode));
                                                change.applyAmf(pearl, node);
                                            }
                                            // Parent and position are not compared for the current
                                            // user's root tree, since every pearl was attached to
                                            // the root above.
                                            if (!tree.isCurrentUserRoot()) {
                                                ChangeNode parent = changeNode.parent;
                                                if (parent != null && !(node instanceof RootNode)) {
                                                    if (pearl.commentCount == 1) {
                                                        node.resetState();
                                                    }
                                                    boolean placeholder = node.placeholder;
                                                    int type = pearl.typeId;
                                                    // placeholder follows whether typeId is 3. When the
                                                    // two disagree, the title is also taken from the
                                                    // pearl.
                                                    if (placeholder != (type == 3)) {
                                                        node.title = pearl.title;
                                                        node.placeholder = type == 3;
                                                    }
                                                    int parentIdValue = parent.amf.id;
                                                    NodeId parentId = new NodeId(parentIdValue);
                                                    TreeNode currentParent = node.parent;
                                                    NodeId currentParentId = currentParent.modifiedAt;
                                                    int index = changeNode.index;
                                                    int indexOf = currentParent.children.indexOf(node);
                                                    // A node moves when either its parent id or its
                                                    // sibling index differs from the incoming tree. Both
                                                    // cases produce the same SlotThree.
                                                    if (!parentId.equals(currentParentId) || index != indexOf) {
                                                        Object[] moveLog = new Object[8];
                                                        moveLog[0] = "node";
                                                        Integer boxedIndex = index;
                                                        moveLog[1] = node;
                                                        moveLog[2] = "must be moved from";
                                                        moveLog[3] = currentParent;
                                                        moveLog[4] = "to";
                                                        moveLog[5] = parent;
                                                        moveLog[6] = "at index";
                                                        moveLog[7] = boxedIndex;
                                                        PearlUtils.toLogString(moveLog);
                                                        tree.getHitCount();
                                                        SlotThree move = new SlotThree(parentId, index);
                                                        move.first = node;
                                                        move.third = currentParent;
                                                        // The move is registered at its target index and
                                                        // kept in pendingNodes. Its secondNode is looked up
                                                        // later from nodeIndex.
                                                        change.addToLevel(move, index);
                                                        change.pendingNodes = DrawableUtils.appendToList(change.pendingNodes, move);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Maps ids to local nodes for the transfer and resolution
                                    // steps below. The resolution step clears it afterwards.
                                    change.nodeIndex = existingNodes;
                                    change.removedNodes = removedNodes;
                                    change.addedPearls = addedPearls;
                                    int treeState = tree.pendingDelta;
                                    int amfState = amf.ownerId;
                                    // pendingDelta takes the TreeAmf's ownerId when they differ,
                                    // unless that value is 1 or 3.
                                    if (treeState != amfState && amfState != 3 && amfState != 1) {
                                        tree.pendingDelta = amfState;
                                    }
                                    ((ArrayList) message.changes).add(change);
                                } else {
                                    AmfTreeBuilder change = dispatcher.buildTreeChange(amf, version, shared);
                                    ((ArrayList) message.changes).add(change);
                                }
                            }
                            // removedTrees is set once, on the first entry. For a local request it
                            // comes from the tree ids of the merged output's updatedAssociations,
                            // otherwise from the answer's loaded trees.
                            if (entry == 0) {
                                if (local) {
                                    ArrayList history = request.syncResult.mergedOutput.updatedAssociations;
                                    int size = history.size();
                                    int i2 = 0;
                                    while (i2 < size) {
                                        Object o = history.get(i2);
                                        i2++;
                                        TreeHistoryAmf historyAmf = (TreeHistoryAmf) o;
                                        List removedTrees = (List) message.removedTrees;
                                        long l1 = historyAmf.historyTree.treeId;
                                        message.removedTrees = DrawableUtils.appendToList(removedTrees, new NodeId(l1));
                                    }
                                } else {
                                    message.removedTrees = request.syncResult.getLoadedTrees();
                                }
                            }
                        }
                        // Pearls added to one tree and removed from another are turned into transfers
                        ArrayList changes = (ArrayList) message.changes;
                        // Visits each ordered pair of distinct changes but only does work while
                        // conflict is 0. It resets to 0 after a pair that leaves this change with
                        // no moved-in transfer. Once a change holds one, conflict becomes 1 and
                        // every later pair is skipped.
                        int conflict = 0;
                        for (int i2 = 0; i2 < changes.size(); i2++) {
                            for (int i3 = 0; i3 < changes.size(); i3++) {
                                if (i2 != i3) {
                                    if (conflict == 0) {
                                        AmfTreeBuilder change = (AmfTreeBuilder) changes.get(i2);
                                        AmfTreeBuilder other = (AmfTreeBuilder) changes.get(i3);
                                        List added = change.addedPearls;
                                        if (added != null) {
                                            int size = added.size();
                                            while (true) {
                                                int i4 = size - 1;
                                                if (size <= 0) {
                                                    break;
                                                }
                                                // Added pearls are walked backwards, so removing the
                                                // current one keeps the indices still to visit
                                                // valid. Each is looked for by id among the other
                                                // change's removed nodes.
                                                ChangeNode changeNode = (ChangeNode) change.addedPearls.get(i4);
                                                PearlTree sourceTree = change.tree;
                                                List otherRemoved = other.removedNodes;
                                                SlotTwo transfer;
                                                findTransfer: {
                                                    if (otherRemoved != null) {
                                                        int pearlIdValue = changeNode.amf.id;
                                                        int size1 = otherRemoved.size();
                                                        while (true) {
                                                            int i5 = size1 - 1;
                                                            if (size1 <= 0) {
                                                                break;
                                                            }
                                                            TreeNode node = (TreeNode) other.removedNodes.get(i5);
                                                            if (node.modifiedAt.equals(new NodeId(pearlIdValue))) {
                                                                other.removedNodes.remove(i5);
                                                                PearlAmf pearl = changeNode.amf;
                                                                NodeId nodeId = node.modifiedAt;
                                                                sourceTree.getHitCount();
                                                                long l2 = changeNode.parent.amf.id;
                                                                NodeId parentId = new NodeId(l2);
                                                                int index = changeNode.index;
                                                                other.tree.getHitCount();
                                                                TreeNode oldParent = node.parent;
                                                                NodeId oldParentId = oldParent.modifiedAt;
                                                                oldParent.children.indexOf(node);
                                                                // The transfer keeps the local node, its parent id
                                                                // and index in the incoming tree, its old parent,
                                                                // and the tree of the change that added it. It is
                                                                // listed as moved out of the other change and,
                                                                // below, as moved into this one.
                                                                transfer = new SlotTwo(nodeId, parentId, index);
                                                                transfer.first = node;
                                                                int position = pearl.position;
                                                                node.lastUpdate = pearl.lastUpdate;
                                                                transfer.middle = node.parent;
                                                                transfer.extra = sourceTree;
                                                                other.movedOutChanges = DrawableUtils.appendToList(other.movedOutChanges, transfer);
                                                                break findTransfer;
                                                            }
                                                            size1 = i5;
                                                        }
                                                    }
                                                    transfer = null;
                                                }
                                                if (transfer != null) {
                                                    // The existing node is updated from the pearl rather
                                                    // than recreated. It is entered in nodeIndex so the
                                                    // resolution step finds it under its id.
                                                    change.applyAmf(changeNode.amf, transfer.first);
                                                    change.addedPearls.remove(i4);
                                                    HashMap nodeIndex = change.nodeIndex;
                                                    TreeNode node = transfer.first;
                                                    nodeIndex.put(node.modifiedAt, node);
                                                    change.movedInChanges = DrawableUtils.appendToList(change.movedInChanges, transfer);
                                                    change.addToLevel(transfer, transfer.index);
                                                }
                                                size = i4;
                                            }
                                        } else if (change.deletedNodes != null) {
                                            if (other.removedNodes == null) {
                                                other.removedNodes = new ArrayList<>();
                                            }
                                            for (TreeNode node : (List<TreeNode>) other.removedNodes) {
                                                if (change.deletedNodes.get(node.modifiedAt) != null) {
                                                    other.movedOutNodes = DrawableUtils.appendToList(other.movedOutNodes, node);
                                                }
                                            }
                                        }
                                        if (change.movedInChanges.size() == 0) {
                                            conflict = 0;
                                            continue;
                                        }
                                    }
                                    conflict = 1;
                                }
                            }
                        }
                        // For every change, added pearls become nodes through a PearlTreeLoader
                        // and are entered as additions. Each transfer, move and addition then gets
                        // its secondNode from nodeIndex, and the builder's temporary maps are
                        // cleared.
                        ArrayList allChanges = (ArrayList) message.changes;
                        if (!allChanges.isEmpty()) {
                            HashMap changedTrees = new HashMap<>();
                            HashMap refsByTree = new HashMap<>();
                            int size = allChanges.size();
                            int i2 = 0;
                            while (i2 < size) {
                                Object o = allChanges.get(i2);
                                i2++;
                                AmfTreeBuilder change = (AmfTreeBuilder) o;
                                NodeId treeId = change.tree.getHitCount();
                                changedTrees.put(treeId, Boolean.TRUE);
                                // The TreeManager is stored on the dispatcher on first use, so
                                // later changes reuse it.
                                if ((TreeManager) dispatcher.treeManager == null) {
                                    dispatcher.treeManager = (TreeManager) SessionManager.instance.getNavigationManager().tertiary;
                                }
                                TreeManager treeManager = (TreeManager) dispatcher.treeManager;
                                NavigationDispatcher secondaryNavigation = secondary.dispatcher;
                                NullErrorCallback errorCallback = new NullErrorCallback();
                                NullSyncCallback syncCallback = new NullSyncCallback();
                                PearlTreeLoader loader = new PearlTreeLoader(treeManager, treeId, null, secondaryNavigation, errorCallback, syncCallback);
                                // With a sync token present and a secondary user that needs a
                                // sync, the loader is told not to use its cache.
                                if (request.syncResult.syncToken != null && secondary.needsSync()) {
                                    loader.cacheEnabled = false;
                                }
                                PearlTree tree = change.tree;
                                List added = change.addedPearls;
                                if (added != null) {
                                    for (ChangeNode changeNode : (List<ChangeNode>) added) {
                                        PearlAmf pearl = changeNode.amf;
                                        TreeNode node = loader.resolveItem(pearl, tree);
                                        HashMap nodeIndex = change.nodeIndex;
                                        int pearlIdValue = pearl.id;
                                        nodeIndex.put(new NodeId(pearlIdValue), node);
                                        long l1 = pearl.id;
                                        NodeId pearlId = new NodeId(l1);
                                        long l2 = changeNode.parent.amf.id;
                                        NodeId parentId = new NodeId(l2);
                                        tree.getHitCount();
                                        int index = changeNode.index;
                                        SlotOne addition = new SlotOne(pearlId, parentId, index);
                                        addition.first = node;
                                        change.addedChanges = DrawableUtils.appendToList(change.addedChanges, addition);
                                        change.addToLevel(addition, index);
                                    }
                                }
                                // These lookups come after the added pearls were entered in
                                // nodeIndex, so ids of new nodes resolve too. nodeIndex is nulled
                                // right after, so a lookup moved below that point would fail.
                                for (SlotTwo transfer : (List<SlotTwo>) change.movedInChanges) {
                                    transfer.secondNode = (TreeNode) change.nodeIndex.get(transfer.end);
                                }
                                for (SlotThree move : (List<SlotThree>) change.pendingNodes) {
                                    move.secondNode = (TreeNode) change.nodeIndex.get(move.node);
                                }
                                for (SlotOne addition : (List<SlotOne>) change.addedChanges) {
                                    addition.secondNode = (TreeNode) change.nodeIndex.get(addition.end);
                                }
                                change.nodeIndex = null;
                                change.addedPearls = null;
                                change.deletedNodes = null;
                                List refs = change.refChanges;
                                if (refs != null) {
                                    for (RefChange ref : (List<RefChange>) refs) {
                                        ref.refNode = loader.resolveItem(ref.pearl, tree);
                                    }
                                }
                                // Keyed by referenced tree id, so a later ref to the same tree
                                // replaces an earlier one.
                                List refsToIndex = change.refChanges;
                                if (refsToIndex != null) {
                                    for (RefChange ref : (List<RefChange>) refsToIndex) {
                                        long l1 = ref.pearl.refTreeId;
                                        refsByTree.put(new NodeId(l1), ref);
                                    }
                                }
                            }
                            // Referenced trees that did not change still get an (empty) change entry
                            for (RefChange ref : (Collection<RefChange>) refsByTree.values()) {
                                long l1 = ref.pearl.refTreeId;
                                // A referenced tree that already has its own change is skipped.
                                // Otherwise an empty builder is made from the referenced node's
                                // tree, its privacy, enforcement and space, with color -1.
                                if (changedTrees.get(new NodeId(l1)) == null) {
                                    PearlTree refTree = ref.node.getPearlTree();
                                    boolean isPrivate = refTree.isPrivate();
                                    boolean privacyEnforced = refTree.isPrivacyEnforced();
                                    SpaceCacheEntry space = refTree.getSpace();
                                    AmfTreeBuilder change = new AmfTreeBuilder(refTree, isPrivate, privacyEnforced, space, -1);
                                    ((ArrayList) message.changes).add(change);
                                }
                            }
                        }
                        // Only a non-local answer carries a sync token into the message.
                        if (!local) {
                            message.syncToken = request.syncResult.syncToken;
                        }
                        VisualGraph display = (VisualGraph) worker.display;
                        NavigationDispatcher workerNavigation = (NavigationDispatcher) worker.navigation;
                        // The update task gets the worker's display and navigation plus the
                        // message, and is started before the request is finished.
                        new TreeUpdateTask(display, workerNavigation, worker, message).start();
                        queue.finishTask(request, local);
                        // For a local request, the last user's association takes the merged
                        // output's associationId as its version. Any missing link in that chain
                        // skips the update.
                        if (local) {
                            AssociationUser lastUser = request.lastTree;
                            if (lastUser != null) {
                                AssociationSyncOutputAmf merged = request.syncResult.mergedOutput;
                                if (merged != null) {
                                    int version = merged.associationId;
                                    AssociationRef associationState = lastUser.association;
                                    if (associationState != null) {
                                        associationState.version = version;
                                    }
                                }
                            }
                        } else {
                            request.markDone();
                        }
                        // Each loaded tree still cached is unregistered from its owner's
                        // dispatcher and removed from the TreeManager. It is then reset: a fresh
                        // RootNode keeps the old root's id and childrenLoaded is cleared, so the
                        // tree reads as not loaded.
                        if (!local) {
                            TreeManager treeManager = null;
                            for (NodeId treeId : (List<NodeId>) request.syncResult.getLoadedTrees()) {
                                if (treeManager == null) {
                                    treeManager = (TreeManager) SessionManager.instance.getNavigationManager().tertiary;
                                }
                                PearlTree tree = treeManager.getCachedTree(treeId);
                                if (tree != null) {
                                    tree.getOwnerAccount().dispatcher.unregisterTree(tree, null);
                                    treeManager.removeTree(tree);
                                    TreeNode rootNode = tree.rootNode;
                                    if (rootNode != null) {
                                        NodeId rootId = rootNode.modifiedAt;
                                        (tree.rootNode = new RootNode(false)).setModifiedAt(rootId);
                                    }
                                    tree.childrenLoaded = false;
                                }
                            }
                        }
                        queue.finishTask(request, local);
                        notifyEnd();
                    }
                    return;
                }
            default:
                {
                    // Moves the node in subject into the PearlTree in target; context supplies the
                    // space, if any.
                    PearlTree targetTree = (PearlTree) this.target;
                    TreeNode node = (TreeNode) subject;
                    PearlTree tree = node.getTree();
                    SpaceCacheEntry space = (SpaceCacheEntry) this.context;
                    // The space is set on the node's current tree before the move, with its access (queued for the
                    // sync): a space gives its team, a null context none; either way the tree is public (level 1).
                    tree.applyAccess(space == null ? ItemType.DEFAULT : new NodeItem(space), true);
                    SessionManager session = SessionManager.instance;
                    MediaLoader loader = session.mediaManager.loader;
                    // The node's load under way (its medals) is cancelled unless the destination is the current user's root
                    // tree.
                    if (node.medals != null && !node.medals.hasValue() && !targetTree.isCurrentUserRoot()) {
                        loader.cancel(node.medals);
                    }
                    // The move itself is left to MoveNodeTask.moveNode, after the access and media
                    // steps above.
                    MoveNodeTask.moveNode(node, targetTree);
                    // With local set, an event built by c0_2.treeNavigation from the target tree's
                    // owner id, the tree's id and the node's id is posted on the session's event
                    // bus.
                    if (this.local) {
                        NavigationEntry event = c0_2.treeNavigation(4, targetTree.getOwnerId(), targetTree.getHitCount(), node.modifiedAt, true);
                        session.eventBus.navigate(event);
                    }
                    notifyEnd();
                    return;
                }
        }
    }
}
