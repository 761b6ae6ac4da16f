/*
 * A tree node for one trash entry. It passes null, NodeKind.TRASH, its node id twice with -1
 * between them, and its size to TreeNode, keeps its trash index, and never reports itself
 * expandable.
 */
package trash.node;

import app.velnolix.TreeNode;
import app.sprite2.ResourcePair;

public final class TrashNode extends TreeNode {

    public final int trashIndex;

    public TrashNode(int trashIndex, int trashNodeId, ResourcePair size) {
        super(null, NodeKind.TRASH, trashNodeId, -1, trashNodeId, size);
        this.trashIndex = trashIndex;
    }

    @Override
    public final boolean isExpandable() {
        return false;
    }

    @Override
    public final String toString() {
        return TrashNode.class.getName();
    }
}
