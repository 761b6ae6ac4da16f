package app.filter;

import app.tree.NodeId;

/**
 * The filter of the interests view: its type, and the tree it is limited to (null for all).
 */
public final class TreeFilter {
    public final int type;
    public final NodeId treeId;

    public TreeFilter(int type) {
        this(type, null);
    }

    public TreeFilter(int type, NodeId treeId) {
        this.type = type;
        this.treeId = treeId;
    }
}
