/*
 * Receives a boolean result for each tree node, plus a call when the work is done.
 */
package app.callback;

import app.tree.NodeId;

public interface NodeResultListener {

    void onDone();

    void onNodeResult(NodeId nodeId, boolean flag);
}
