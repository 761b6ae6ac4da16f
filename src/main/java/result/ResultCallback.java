package result;

import app.tree.NodeId;

/** Told the outcome of a request about a node: its id (null when none) and whether it succeeded. */
public interface ResultCallback {
    void onResult(NodeId id, boolean success);
}
