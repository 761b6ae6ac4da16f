package garrilio;

import app.tree.NodeId;
import app.tree.TreeNode;

/**
 * Slot keyed by a single node id. third is not exposed through Slot, and all TreeNode fields
 * start null.
 */
public final class SlotThree implements Slot {
    public TreeNode secondNode;
    public TreeNode first;
    public TreeNode third;
    public final NodeId node;
    public final int index;

    public SlotThree(NodeId node, int index) {
        this.node = node;
        this.index = index;
    }

    @Override // garrilio.Slot
    public final int index() {
        return this.index;
    }

    @Override // garrilio.Slot
    public final TreeNode second() {
        return this.secondNode;
    }

    @Override // garrilio.Slot
    public final TreeNode first() {
        return this.first;
    }

    @Override
    public final String toString() {
        return SlotThree.class.getName();
    }
}
