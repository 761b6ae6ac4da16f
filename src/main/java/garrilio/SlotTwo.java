package garrilio;

import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;

/**
 * Slot bounded by two node ids. middle and extra are not exposed through Slot. The TreeNode
 * fields start null until assigned.
 */
public final class SlotTwo implements Slot {
    public TreeNode first;
    public TreeNode middle;
    public TreeNode secondNode;
    public PearlTree extra;
    public final NodeId start;
    public final NodeId end;
    public final int index;

    public SlotTwo(NodeId start, NodeId end, int index) {
        this.start = start;
        this.end = end;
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
        return SlotTwo.class.getName();
    }
}
