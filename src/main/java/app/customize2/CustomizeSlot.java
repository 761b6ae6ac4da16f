/*
 * A tree node for one customization choice that adds a mode to the kind, index and icon pair it
 * hands to TreeNode, and that never expands.
 */
package app.customize2;

import app.sprite2.IconPair;
import app.velnolix.TreeNode;

public final class CustomizeSlot extends TreeNode {

    public final int mode;

    public CustomizeSlot(int mode, CustomizeKind kind, int idx, IconPair center) {
        // The index goes to TreeNode twice, with -1 between, and there is no parent node.
        super(null, kind, idx, -1, idx, center);
        this.mode = mode;
    }

    
    @Override
    public boolean isExpandable() {
        return false;
    }

    
    @Override
    public String toString() {
        return CustomizeSlot.class.getName();
    }

}
