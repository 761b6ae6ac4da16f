package permissions;

import app.action.NodeAction;
import app.tree.TreeNode;
import app.util2.ActionPolicy;

/** Whether the user may edit a node's title in place. */
public final class EditPermissions {
    public static boolean canEdit(TreeNode node) {
        return ActionPolicy.isActionEnabled(node, NodeAction.CUSTOMIZE_TITLE);
    }
}
