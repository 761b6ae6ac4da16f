/*
 * Receives the outcome of a pearl creation. onPearlCreated, onFailed and onTimeout are called by
 * kind 0 of PearlCreationCallback, and onFailed is also called by kind 0 of TreeLoadCallback.
 */
package app.resource;

import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;

import com.lansano.api.amf.tree.PearlAmf;

public interface PearlListener {
    void onFailed();

    /**
     * Called when a pearl has been created.
     */
    void onPearlCreated(PearlAmf pearlAmf);

    void onNodeReady(TreeNode node, PearlTree tree, NodeId nodeId);

    void onTimeout();
}
