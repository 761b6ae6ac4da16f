/*
 * Slot bounded by a start and an end node id, with a fixed index; its two TreeNode fields start
 * null and are assigned from outside after construction.
 */
package garrilio;

import app.tree.NodeId;
import app.tree.TreeNode;

public final class SlotOne implements Slot {
    public TreeNode first;
    public TreeNode secondNode;
    public final NodeId start;
    public final NodeId end;
    public final int index;

    public SlotOne(NodeId start, NodeId end, int index) {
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
        // Returns only the class name, not the ids, index or nodes.
        return SlotOne.class.getName();
    }
}
