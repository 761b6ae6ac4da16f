package app.util2;

import app.tree.PearlTree;
import app.tree.TreeNode;

/**
 * Restrictions that ActionPolicy applies to a node besides its own rules.
 */
public final class ImageSourceType {
    private ImageSourceType() {
    }

    /**
     * A node of a tree whose owner account is restricted (frozen, as RootNode.isFrozen says)
     * can't be customized.
     */
    public static boolean isRestricted(TreeNode node) {
        PearlTree tree = node.model;
        return tree != null && tree.isRestrictedOwner();
    }
}
