/*
 * Looks up the relation status toward the owner of another user's editable tree in the cache of
 * the session's first panel loader, and asks that loader for it when it is absent.
 */
package app.state;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.loader.CachedRequest;
import app.loader.KeyedListener;
import app.tree.NodeId;
import app.tree.PearlTree;

import java.util.HashMap;

public enum RelationStatus {
    NONE, PENDING, ACCEPTED, REFUSED, DELETED;

    static public RelationStatus getRelationStatus(PearlTree tree, KeyedListener listener) {
        boolean isSelfEditTree = tree.isAuthor();
        // Only owned, editable trees that the current user did not author are checked; any other
        // tree gets null.
        if (tree.isOwnedAndEditable() && !isSelfEditTree) {
            NodeId key = tree.getOwnerAccount().getUser().key;
            CachedRequest connectionLoader = SessionManager.instance.firstPanel;
            if (connectionLoader.hasResult(key)) {
                RelationStatus connectionStatus = (RelationStatus) ((HashMap) connectionLoader.cache).get(key);
                PearlUtils.toLogString("connection status already loaded", connectionStatus);
                return connectionStatus;
            } else {
                // Null is still returned after the request; the listener is handed to the loader
                // for the later result.
                connectionLoader.request(key, listener);
            }
        }
        return null;
    }
}
