/*
 * Resolves the visibility status for the owner of another user's editable collection. It reads the
 * cache of the session's second panel loader and starts a request when the value is not there yet.
 */
package app.state;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.loader.CachedRequest;
import app.loader.KeyedListener;
import app.tree.NodeId;
import app.tree.PearlTree;

import java.util.HashMap;

public enum VisibilityStatus {
    RECIPROCALLY_VISIBLE, VISIBLE, HIDDEN, UNDEFINED, PENDING;


    static public VisibilityStatus getVisibility(PearlTree parentCollection, KeyedListener listener) {
        //returns the cached status if already loaded, otherwise requests it
        boolean isSelfEditTree = parentCollection.isAuthor();
        // Authored trees, and trees that are not owned and editable, give UNDEFINED without any
        // lookup.
        if (parentCollection.isOwnedAndEditable() && !isSelfEditTree) {
            NodeId key = parentCollection.getOwnerAccount().getUser().key;
            CachedRequest connectionLoader = SessionManager.instance.secondPanel;
            if (connectionLoader.hasResult(key)) {
                VisibilityStatus connectionStatus = (VisibilityStatus) ((HashMap) connectionLoader.cache).get(key);
                PearlUtils.toLogString("connection status already loaded", connectionStatus);
                return connectionStatus;
            } else {
                connectionLoader.request(key, listener);

                // PENDING marks a request in flight; the listener is passed to the loader, and a
                // later call reads the cached value once hasResult reports it.
                return VisibilityStatus.PENDING;
            }
        }
        return VisibilityStatus.UNDEFINED;
    }


}
