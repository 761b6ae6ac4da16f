package app.result;

import app.tree.NodeId;

import events.EventBus;
import events.EventSource;

import java.util.HashMap;
import java.util.List;

public final class RequestStore extends EventBus {
    public HashMap requestsByOwner;
    public HashMap requestsByTree;
    public TeamRequestManager manager;

    public RequestStore(EventSource options) {
        super(options);
    }

    /**
     * Retrieves the requests that concerns the given Tree
     *
     * @param targetId The target id
     * @return A list of resulting request.
     */
    public List getRequestsFor(NodeId targetId) {
        // Unchecked cast. A tree with no entry gives null, never an empty list, so callers must
        // check for null.
        return (List) requestsByTree.get(targetId);
    }
}
