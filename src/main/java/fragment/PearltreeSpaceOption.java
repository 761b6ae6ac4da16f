/*
 * Option that duplicates an item into the chosen tree instead of moving it. An EditablePage goes
 * through MoveFragment.duplicateNode and any other item through duplicateTree, both with the
 * inherited mode. Each method switches on variant, and only the title ids differ between variant 0
 * and the other values. No tree is excluded, and closing the form pops the current fragment.
 */
package fragment;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.move.MoveFragment;
import app.tree.EditablePage;
import app.tree.PearlTree;
import app.tree.TreeNode;

public final class PearltreeSpaceOption extends PearltreeOption {
    /**
     * Accepts any int; every value other than 0 takes the default branches.
     */
    public final int variant;
    public final TreeNode item;

    public PearltreeSpaceOption(int i, int variant, TreeNode treeNode) {
        super(i);
        this.variant = variant;
        this.item = treeNode;
    }

    @Override
    public final void onTreeCreated(BaseFragmentActivity baseFragmentActivity, PearlTree pearlTree) {
        // For a given item type, both branches make the same call.
        switch (this.variant) {
            case 0:
                if (this.item instanceof EditablePage) {
                    MoveFragment.duplicateNode(baseFragmentActivity, this.item, pearlTree, this.mode);
                    return;
                } else {
                    MoveFragment.duplicateTree(baseFragmentActivity, this.item, pearlTree, this.mode);
                    return;
                }
            default:
                if (this.item instanceof EditablePage) {
                    MoveFragment.duplicateNode(baseFragmentActivity, this.item, pearlTree, this.mode);
                    return;
                } else {
                    MoveFragment.duplicateTree(baseFragmentActivity, this.item, pearlTree, this.mode);
                    return;
                }
        }
    }

    @Override
    public final PearlTree excludedTree() {
        // Returns null for every variant, so no tree is removed from the list.
        switch (this.variant) {
            case 0:
                return null;
            default:
                return null;
        }
    }

    /**
     * Variant 0 takes its id from MoveFragment.getLayoutId. Other variants choose by whether the
     * item is an EditablePage. L() returns the same value.
     */
    @Override
    public final int placeTitleId() {
        switch (this.variant) {
            case 0:
                return MoveFragment.getLayoutId(this.item, true);
            default:
                return this.item instanceof EditablePage ? 2131624375 : 2131624376;
        }
    }

    @Override
    public final int newTreeTitleId() {
        // Makes the same choice as placeTitleId, so the form and the place screen show the same
        // title.
        switch (this.variant) {
            case 0:
                return MoveFragment.getLayoutId(this.item, true);
            default:
                return this.item instanceof EditablePage ? 2131624375 : 2131624376;
        }
    }

    @Override
    public final void closeNewTreeForm(BaseFragmentActivity baseFragmentActivity) {
        // Every variant pops with false.
        switch (this.variant) {
            case 0:
                SessionManager.instance.executor.popBackFragment(false);
                return;
            default:
                SessionManager.instance.executor.popBackFragment(false);
                return;
        }
    }
}
