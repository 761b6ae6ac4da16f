/*
 * Listener given to RelationStatus.getRelationStatus as kind 0 and to
 * VisibilityStatus.getVisibility as kind 1 by the connect-button code. On a result, either kind
 * only asks the navigation bar's statusButton to recompute its icon, which rereads both statuses.
 * Errors of both kinds are logged with the same message.
 */
package app.navigation;

import app.database.PearlUtils;
import app.loader.KeyedListener;
import app.state.RelationStatus;
import app.state.VisibilityStatus;
import app.tree.NodeId;

public final class ConnectionStatusCallback implements KeyedListener {

    public final int           kind;
    public final NavigationBar owner;

    public ConnectionStatusCallback(NavigationBar owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onError(Exception e) {
        switch (kind) {
        case 0:
            PearlUtils.logSerializablePair("failed to retrieve connection status", e);
            break;
        default:
            PearlUtils.logSerializablePair("failed to retrieve connection status", e);
            break;
        }
    }

    @Override
    public void onResult(Object key, Object value) {
        switch (kind) {
        case 0:
            // The key must be a NodeId, and the value a RelationStatus for kind 0 or a
            // VisibilityStatus otherwise; any other type makes these casts throw.
            NodeId id = (NodeId) key;
            RelationStatus newStatus = (RelationStatus) value;
            owner.statusButton.updateIcon();
            break;
        default:
            id = (NodeId) key;
            VisibilityStatus status = (VisibilityStatus) value;
            owner.statusButton.updateIcon();
            break;
        }
    }
}
