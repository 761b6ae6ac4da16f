package app.action;

import actions.Operation;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.notification2.TreeInfoScreen;
import app.tree.PearlTree;
import app.tree.TreeNode;

/**
 * Runs once the GL activity is back: the graph navigates to the tree of the node (explore, see,
 * navigate actions). The handler, when given, is the one that asked for it.
 */
public final class DeferredNodeAction implements Operation {
    public final NodeActionHandler handler;
    public final TreeNode node;

    public DeferredNodeAction(TreeNode node) {
        this(null, node);
    }

    public DeferredNodeAction(NodeActionHandler handler, TreeNode node) {
        this.handler = handler;
        this.node = node;
    }

    @Override
    public void run() {
        PearlTree tree = TreeInfoScreen.resolvePearl(node);
        PearlUtils.toLogString("navigating to the tree of", node, tree);
        if (tree != null) {
            SessionManager.instance.eventBus.navigateTo(tree.getTreeId(), null, node.id, null);
        }
    }
}
