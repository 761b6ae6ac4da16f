/*
 * Both association tree handlers have empty bodies, so load errors are swallowed along with
 * results; it fits callers that must pass an AssociationTreeCallback yet act on neither outcome.
 */
package app.sync;

import app.tree.loading.AssociationTreeCallback;
import app.tree.EditablePage;
import app.tree.NodeId;
import app.tree.PearlTree;

/**
 * Ignores the results of association tree loading.
 */
public final class NullSyncCallback implements AssociationTreeCallback {

    public NullSyncCallback() {
    }

    @Override
    public final void onAssociationTreeLoadError(Exception exception, NodeId nodeId, NodeId rootId) {
    }

    @Override
    public final void onAssociationTreeLoaded(PearlTree pearlTree, EditablePage editablePage) {
    }
}
