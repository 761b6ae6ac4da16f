package teamup;

import android.view.View;

import actions.ActionList;
import app.activity.BaseFragmentActivity;
import app.tree.DecisionNode;
import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import app.tree.RootNode;
import app.tree.TreeNode;

/**
 * The team-up warning's primary action: goes on with the team-up as NodeActionHandler does past
 * the warning, showing the root of the node's team tree.
 */
public final class TeamUpListener implements View.OnClickListener {
    public final TreeNode node;
    public final NavigationDispatcher dispatcher;
    public final BaseFragmentActivity activity;

    public TeamUpListener(TreeNode node, NavigationDispatcher dispatcher, BaseFragmentActivity activity) {
        this.node = node;
        this.dispatcher = dispatcher;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PearlTree currentTree = node.getModel();
        PearlTree ownerTree = currentTree.getOwnerAccount().dispatcher.getTreeByPearlId(currentTree.getAssociationId());
        RootNode rootNode = currentTree.getRootNode();
        // As in NodeActionHandler: another tree under the association id shows its own root; a
        // decision node lends its network item's title to the root first.
        if (ownerTree != null && ownerTree != currentTree) {
            rootNode = ownerTree.getRootNode();
        } else if (node instanceof DecisionNode) {
            String title = rootNode.title = ((DecisionNode) node).item.treeRef.tree.title;
            rootNode.tree.setTitle(title);
        }
        dispatcher.showNodeControllerFragment(activity, rootNode, 1, ActionList.defaults());
    }
}
