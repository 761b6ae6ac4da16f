/*
 * Index and two nodes shared by the slots grouped by depth.
 */
package garrilio;

import app.tree.TreeNode;

public interface Slot {
    int index();

    TreeNode second();

    TreeNode first();
}
