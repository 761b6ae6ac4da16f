package policy;

import app.tree.TreeNode;

/** Whether the current user may take part in a node's tree: only where the node is editable. */
public final class ConnectPolicy {
    private ConnectPolicy() {
    }

    public static boolean canConnect(TreeNode node) {
        return node.isEditable();
    }
}
