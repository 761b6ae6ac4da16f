/*
 * A leaf tree node that carries one filter constant and an integer mode, and it never expands.
 */
package app.mynetwork;

import app.sprite2.ResourcePair;
import app.velnolix.TreeNode;

public final class MyNetworkFilterItem extends TreeNode {
    public final int mode;

    public MyNetworkFilterItem( int mode,  MyNetworkFilter filter, int depth,  ResourcePair coord) {
        // No value and an index of -1 are passed, and depth fills both the depth and the level
        // slots.
        super((Object) null, filter, depth, -1, depth, coord);
        this.mode = mode;
    }

    @Override
    public final String toString() {
        return getClass().getName();
    }

    @Override
    public final boolean isExpandable() {
        return false;
    }
}
