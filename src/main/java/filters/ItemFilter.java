package filters;

import app.tree.NodeId;

/**
 * Says which items a navigation entry loads when more are asked for: a mode, a flag, and for
 * the textbook trees the node they are restricted to.
 */
public final class ItemFilter {
    public final int mode;
    public final boolean flag;
    public final NodeId node;

    public ItemFilter(int mode) {
        this(mode, false, null);
    }

    public ItemFilter(int mode, boolean flag) {
        this(mode, flag, null);
    }

    public ItemFilter(int mode, NodeId node) {
        this(mode, false, node);
    }

    private ItemFilter(int mode, boolean flag, NodeId node) {
        this.mode = mode;
        this.flag = flag;
        this.node = node;
    }
}
