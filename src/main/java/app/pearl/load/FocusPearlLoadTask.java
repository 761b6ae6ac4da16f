/*
 * Moves navigation from a focused tree to its surrounding context and picks one of three routes
 * from the state of focusTree. If the tree has a parent note, that note's tree is loaded when
 * needed and onTreeLoaded navigates to it. An unlocked association root or a locked tree instead
 * fetches a parent pearl through the owner's AssociationTreeLoader, which shares one cached pearl
 * and one in-flight request per loader, and PearlCallback passes the reply to applyPearl. Replies
 * are dropped if the navigator has moved on to another pending request.
 */
package app.pearl.load;

import app.loader.MultiCallback;
import app.dispatch.TreeManager;

import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;

import app.tree.loading.TreeCallback;
import app.tree.loading.AssociationTreeLoader;
import app.tree.loading.PearlSlotCallback;


import app.background.BaseTask;

import app.assertions.Assertions;

import amf.service.AmfBridge;

import app.core.CacheHolder;
import app.core.SessionManager;

import app.database.PearlUtils;

import app.navigation2.NavigationEntry;
import app.navigation2.NavigationEvent;
import app.navigation2.Navigator;

import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;

import com.google.android.gms.internal.play_billing.C_2;

import app.geometry.Point2D;

public final class FocusPearlLoadTask extends BaseTask implements TreeCallback {

    public final PearlTree focusTree;


    public FocusPearlLoadTask(NavigationEntry loadParams) {
        super(3);
        focusTree = loadParams.parentTree;
        // Every route in startProcessing reads focusTree.
        Assertions.checkNotNull(focusTree);
    }

    @Override public void onTreeLoadError(Exception error, NodeId treeId) {
        PearlUtils.logObject("errorLoadingTree " + treeId);
        handleError(error);
    }

    @Override public void onTreeLoaded(PearlTree tree) {
        Navigator owner = (Navigator) this.owner;
        // Results that arrive after the navigator switched to another request are ignored.
        if (owner.pendingRequest != this) {
            return;
        }
        // The parent note is read again here and the tree argument is never used, which is why
        // startProcessing can call this with null.
        PearlTree collected = focusTree.getTreeNodes().getParentNote();
        if (collected == null) {
            return;
        }

        NodeId rootNodeId = focusTree.getRootNode().getRootId();
        TreeNode pearlNode = focusTree.getSourceNode();
        // Without a source node, the root id is used as the pearl to focus.
        NodeId pearlModifiedAt = pearlNode != null ? pearlNode.modifiedAt : rootNodeId;
        ((Navigator) this.owner).navigateTo(collected.getOwnerId(), collected.getHitCount(),
                pearlModifiedAt, new Point2D(3, 3));
    }

    @Override
    public void startProcessing(Navigator owner, NavigationEvent value) {
        super.startProcessing(owner, value);
        SessionManager sm = SessionManager.instance;
        TreeManager manager = sm.getNavigationManager();
        PearlTree collectedTree = focusTree.getTreeNodes().getParentNote();
        if (collectedTree != null) {
            NodeId sourceId = focusTree.getSourceNode() != null ? focusTree.getSourceNode().modifiedAt : null;
            // Only a present source node whose modifiedAt id is not -1 skips the load; a missing
            // source node or id -1 makes loadTree run first.
            boolean shouldNotLoad = sourceId != null && sourceId.id != -1L;
            //if should_not_load onLoaded immediately
            if (!shouldNotLoad) {
                manager.loadTree(collectedTree.getOwnerId(), collectedTree.getHitCount(), this, true);
            } else {
                onTreeLoaded(null);
            }
        } else if (!focusTree.isLocked() && focusTree.isAssociationRoot()) {
            focusTree.getOwnerAccount().refresh();
            NodeId id = focusTree.getOwnerId();
            PearlCallback callback = new PearlCallback(this, 0);
            // The loader keeps a fetched parent pearl in pendingPearl and an in-flight request in
            // pendingCallback, so repeated calls reuse one result or one request.
            AssociationTreeLoader loader = manager.getOrCreateLoader(id, null, false);
            PearlAmf parentPearl = loader.pendingPearl;
            if (parentPearl != null) {
                callback.onSuccess(parentPearl);
                return;
            }
            MultiCallback request = loader.pendingCallback;
            if (request == null) {
                // first caller starts the request, later ones wait on it
                (loader.pendingCallback = new PearlSlotCallback(loader, 0)).addCallback(callback);
                AmfBridge feedCache = CacheHolder.instance.feedCache;
                // The request is keyed by the loader's association id, not by focusTree's owner
                // id.
                C_2.D("getAssoParentPearl", loader.pendingCallback, false).invoke(loader.association.id);
                return;
            }
            // A request is already running, so this callback waits on it instead of sending
            // another.
            request.addCallback(callback);
        } else if (focusTree.isLocked()) {
            TreeAmf treeAmf = sm.getSearchNavigationManager().findTreeAmfWithFallback(focusTree.getOwnerId());
            // Without a TreeAmf the parent id is -1, and it is still sent with the request.
            NodeId parentId = treeAmf != null
                    ? new NodeId(treeAmf.parentId) : new NodeId(-1L);
            NodeId ownerId = focusTree.getOwnerId();
            PearlCallback callback = new PearlCallback(this, 1);
            AssociationTreeLoader loader = manager.getOrCreateLoader(ownerId, null, false);
            // When no loader is returned, the callback reports success with a null pearl, so
            // applyPearl navigates to focusTree itself.
            if (loader != null) {
                PearlAmf parentPearl = loader.pendingPearl;
                if (parentPearl != null) {
                    callback.onSuccess(parentPearl);
                    return;
                }
                MultiCallback request = loader.pendingCallback;
                if (request == null) {
                    (loader.pendingCallback = new PearlSlotCallback(loader, 1)).addCallback(callback);
                    AmfBridge feedCache = CacheHolder.instance.feedCache;
                    C_2.D("getParentTextbookAssociationPearl", loader.pendingCallback, false).invoke(ownerId, parentId);
                    return;
                }
                request.addCallback(callback);
                return;
            }
            callback.onSuccess(null);
        } else {
            // A tree that is unlocked and not an association root goes to the error path with a
            // null exception and its hit-count id.
            onTreeLoadError(null, focusTree.getHitCount());
        }
    }

    /**
     * A null pearl navigates back to focusTree without the pending-request check. Otherwise the
     * navigator goes to the pearl's tree owner, tree id and pearl id, but only while this task is
     * still pending.
     */
    public static void applyPearl(FocusPearlLoadTask task, PearlAmf amfPearl) {
        PearlTree focusTree = task.focusTree;
        if (amfPearl == null) {
            PearlUtils.toLogString("null new pearl");
            ((Navigator) task.owner).navigateToWithFlag(focusTree.getOwnerId(), focusTree.getHitCount(), null, false);
        } else {
            Navigator navigator = (Navigator) task.owner;
            if (navigator.pendingRequest == task) {
                TreeAmf pearlTree = amfPearl.tree;
                NodeId nearestCommon = new NodeId(pearlTree.ownerId);
                NodeId target = new NodeId(pearlTree.treeId);
                NodeId pearlId = new NodeId(amfPearl.id);
                navigator.navigateTo(nearestCommon, target, pearlId, new Point2D(3, 3));
            }
        }
    }

    public void handleError(Exception error) {
        PearlUtils.logTagged(error, "error happen unfocusing ");
        Navigator owner = (Navigator) this.owner;
        if (owner.pendingRequest != this) {
            return;
        }
        // Only the still-pending request reports failure to the navigator; the error is logged
        // either way.
        owner.onRequestFailed(this, (NavigationEvent) value);
    }
}
