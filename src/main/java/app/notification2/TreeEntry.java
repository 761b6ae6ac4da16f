/*
 * Pairs a tree screen with the node it was asked to load, so TreeInfoScreen.loadNode can queue the
 * load and run it later.
 */
package app.notification2;

import app.tree.TreeNode;

public final class TreeEntry {

    public final TreeInfoScreen owner;

    public final TreeNode pearl;

    public TreeEntry(TreeInfoScreen treeInfoScreen, TreeNode pearl) {
        this.owner = treeInfoScreen;
        this.pearl = pearl;
    }
}
