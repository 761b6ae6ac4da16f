/*
 * Option that moves an item into a newly created tree: MoveFragment.moveTree runs with the
 * inherited mode once the tree exists. Title ids depend on whether the item is an EditablePage.
 */
package fragment;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.move.MoveFragment;
import app.tree.EditablePage;
import app.tree.PearlTree;
import app.tree.SpaceProvider;
import app.tree.TreeNode;

public final class PearltreeItemOption extends PearltreeOption {
    public final TreeNode item;

    public PearltreeItemOption(int i, TreeNode treeNode) {
        super(i);
        this.item = treeNode;
    }

    @Override
    public final void closeNewTreeForm(BaseFragmentActivity baseFragmentActivity) {
        SessionManager.instance.executor.popBackFragment(false);
    }

    @Override
    public final void onTreeCreated(BaseFragmentActivity baseFragmentActivity, PearlTree pearlTree) {
        MoveFragment.moveTree(baseFragmentActivity, this.item, pearlTree, this.mode);
    }

    @Override
    public final PearlTree excludedTree() {
        // A SpaceProvider item's own tree is excluded from the tree list. Any other item excludes
        // nothing.
        if (this.item instanceof SpaceProvider) {
            return ((SpaceProvider) this.item).getTree();
        }
        return null;
    }

    @Override
    public final int placeTitleId() {
        return this.item instanceof EditablePage ? 2131624573 : 2131624574;
    }

    @Override
    public final int newTreeTitleId() {
        return this.item instanceof EditablePage ? 2131624573 : 2131624574;
    }
}
