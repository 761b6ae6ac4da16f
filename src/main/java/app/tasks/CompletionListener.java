package app.tasks;

import app.tree.NodeId;

/**
 * Told when a check on a node ends: success with the node's id goes on to the node's screen,
 * anything else opens the node directly.
 */
public interface CompletionListener {
    void onResult(NodeId id, boolean success);
}
