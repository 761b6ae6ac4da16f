package fragment;

import app.activity.BaseFragmentActivity;
import app.pick.PickFragment;
import app.tree.EditablePage;
import app.tree.PearlTree;
import app.tree.TreeNode;

/**
 * Picks the item into the chosen tree using mode. excludedTree() returns null, so no tree is excluded. Items
 * that are not an EditablePage also hide teams in the tree list.
 */
public final class PearltreeFolderOption extends PearltreeOption {
    public final TreeNode item;

    public PearltreeFolderOption(int i, TreeNode treeNode) {
        super(i);
        this.item = treeNode;
    }

    @Override
    public final PearlTree excludedTree() {
        return null;
    }

    @Override
    public final int placeTitleId() {
        return this.item instanceof EditablePage ? 2131624831 : 2131624832;
    }

    @Override
    public final int newTreeTitleId() {
        return this.item instanceof EditablePage ? 2131624831 : 2131624832;
    }

    @Override
    public final void onTreeCreated(BaseFragmentActivity baseFragmentActivity, PearlTree pearlTree) {
        PickFragment.pickNode(baseFragmentActivity, this.item, pearlTree, this.mode);
    }
}
