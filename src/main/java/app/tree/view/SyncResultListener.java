package app.tree.view;

import android.util.SparseArray;

import app.cache.sync.ServiceResultHandler;
import app.sync.AssociationSyncResult;
import app.sync.PendingChanges;
import app.sync.SyncRequest;
import app.core.SessionManager;
import app.dispatch.TreeManager;
import app.tree.AssociationUser;
import app.tree.NodeId;
import app.tree.PearlTree;

import amf.service.AmfBridge;

import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.tree.sync.AssociationSyncOutputAmf;
import com.lansano.api.amf.tree.sync.UserSyncOutputAmf;

import flex.messaging.io.ArrayCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the gateway's answer to a sync request (syncAssociationsBigId): the associations' outputs
 * go to the request as its result, and the request announces success (state 3). A failure or a
 * time-out announces state 4.
 */
public final class SyncResultListener extends ServiceResultHandler {
    public final SyncRequest request;
    /** The world hierarchy's associations that the request's inputs were made from, in their order. */
    public final List entries;

    public SyncResultListener(SyncRequest request) {
        super(1);
        this.request = request;
        // Taken as the request is sent, from its sender's world tree: the answer may come after
        // the sender signed out, or once another user signed in.
        AssociationUser worldTree = SessionManager.instance.currentUser.getWorldTree();
        this.entries = new ArrayList((List) worldTree.cache.associations);
    }

    @Override
    public void onSyncCompleted(List associationSyncs, UserSyncOutputAmf syncOutput, ArrayCollection editos,
            ArrayCollection editoIds, long revision, int pearlCount, List extraEntries, int resultCount) {
        AssociationSyncResult result = new AssociationSyncResult();
        // One output per association of the request, in the request's order: the world
        // hierarchy's associations, then the request's lastTree when it has one.
        result.outputs = associationSyncs;
        result.hasResults = associationSyncs != null && !associationSyncs.isEmpty();
        result.version = revision;
        result.serverTime = syncOutput != null ? syncOutput.userSyncTime : 0;
        // The privacy of the trees the answer does not list, read by applyResponse; not a tree whose privacy the app
        // changed after this request was built (queued since in its PendingChanges): the answer is older.
        PendingChanges since = (PendingChanges) request.requestState.tintManager;
        TreeManager manager = (TreeManager) SessionManager.instance.getNavigationManager().tertiary;
        result.lastIds = extraEntries;
        if (extraEntries != null && since != null) {
            result.lastIds = new ArrayList();
            for (int i = 0; i + 1 < extraEntries.size(); i += 2) {
                if (!since.movedTrees.contains(manager.getCachedTree(new NodeId((Integer) extraEntries.get(i))))) {
                    result.lastIds.addAll(extraEntries.subList(i, i + 2));
                }
            }
        }
        result.entries = new ArrayList(entries);
        result.associationUsers = new ArrayList(result.entries);
        if (request.lastTree != null) {
            result.associationUsers.add(request.lastTree);
        }
        // containsNode reads them from users, by the same index.
        result.users = new SparseArray();
        for (int i = 0; i < result.associationUsers.size(); i++) {
            result.users.put(i, result.associationUsers.get(i));
        }
        int count = associationSyncs == null ? 0 : associationSyncs.size();
        if (request.lastTree != null && count > result.entries.size()) {
            // Its output comes in every answer, as each hierarchy output does; like those, it counts only when it brings
            // trees (or deleted trees' histories): an empty one would be laid out, the graph busy, at every sync.
            AssociationSyncOutputAmf last = (AssociationSyncOutputAmf) associationSyncs.get(count - 1);
            result.mergedOutput = (last.addedAssociations == null || last.addedAssociations.isEmpty())
                    && last.updatedAssociations.isEmpty() ? null : last;
        }
        // The first hierarchy output that brings trees makes the result dirty; the request then
        // stays queued for the graphical pass, as it does for a merged output.
        for (int i = 0; i < Math.min(count, result.entries.size()); i++) {
            AssociationSyncOutputAmf output = (AssociationSyncOutputAmf) associationSyncs.get(i);
            if (output.addedAssociations != null && !output.addedAssociations.isEmpty()) {
                result.dirty = true;
                result.output = output;
                break;
            }
        }
        if (result.output == null) {
            result.output = result.mergedOutput;
        }
        // The user's trees as the answer's user output gives them once his rights changed (a tree of his that became a
        // team's root is now its team's): the cache takes them as his hierarchy (SyncSaveTask), and a tree the app holds
        // takes its new association and team as a tree built from them does (AmfBridge.fillTreeFromAmf), its header told.
        if (syncOutput != null && syncOutput.userSyncEditos != null) {
            for (TreeAmf amf : (List<TreeAmf>) syncOutput.userSyncEditos) {
                PearlTree tree = manager.getCachedTree(new NodeId(amf.treeId));
                if (tree != null && amf.association != null && !new NodeId(amf.association.id).equals(tree.getOwnerId())) {
                    tree.setAssociation(AmfBridge.toAssociationInfo(amf.association));
                    tree.team = AmfBridge.toTreeSpace(amf);
                    tree.dispatchEvent("titleChanged");
                }
            }
        }
        request.syncResult = result;
        request.setState(3);
    }

    @Override
    public void onError() {
        request.setState(4);
    }

    @Override
    public void onTimeout() {
        request.setState(4);
    }
}
