/*
 * A tree node that passes all six constructor arguments unchanged to TreeNode and always reports
 * itself as expandable.
 */
package app.mynetwork;

import app.sprite2.ResourcePair;
import app.velnolix.TreeNode;

public final class MyNetworkItem extends TreeNode {

    @Override
    public final boolean isExpandable() {
        return true;
    }

    public MyNetworkItem( Object value,  Object reference, int depth,  int index, int level,  ResourcePair coord) {
        super(value, reference, depth, index, level, coord);
    }

}
