/*
 * Turns the user's choice in the tree picker into a move or a duplicate of the MoveController's
 * node. MoveFragment.createView fixes the action value from the ordinal of the controller's index,
 * and each callback switches on it. Every operation passes the host activity, the node, the chosen
 * tree and MoveFragment.getResultCode. Choosing the default tree targets the current user's world
 * root. Choosing an existing tree first checks ViewUtils.isCapacityReached. Asking for a new tree
 * does not act at once: it opens a media session that carries an option object.
 */
package app.move;

import fragment.TreePickerListener;
import fragment.PearltreeSpaceOption;
import fragment.PearltreeItemOption;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.tree.EditablePage;
import app.ui.ViewUtils;

/**
 * Picker listener that applies the chosen destination to the node of the MoveController held as the
 * fragment's controller. Actions 0 and 1 duplicate, 2 moves the tree, and any other value takes
 * the default branch, which duplicates as a single node.
 */
public final class FragmentActionTask extends TreePickerListener {

    public final int action;
    public final MoveFragment fragment;

    /**
     * The target is always the current user's world root. Actions 0 and 1 behave identically: they
     * close the picker first, then duplicate an EditablePage as a single node and anything else as
     * a whole tree. Action 2 and the default branch act without closing the picker; moveTree may
     * still refuse through canMoveTree, and the default branch copies only one node.
     */
    @Override
    public final void onDefaultTreeSelected() {
        switch (action) {
            default: {
                PearlTree tree = SessionManager.instance.currentUser.getWorldTree().root;
                BaseFragmentActivity target = this.fragment.getHostActivity();
                TreeNode node = this.fragment.controller.node;
                // getResultCode is read at call time, so it reflects duplicateAllowed as
                // CanDuplicateCallback left it.
                int resultCode = this.fragment.getResultCode();
                MoveFragment.duplicateNode(target, node, tree, resultCode);
                return;
            }

            case 0: {
                MoveFragment.closePicker(this.fragment);
                PearlTree tree = SessionManager.instance.currentUser.getWorldTree().root;
                if (this.fragment.controller.node instanceof EditablePage) {
                    BaseFragmentActivity target = this.fragment.getHostActivity();
                    TreeNode node = this.fragment.controller.node;
                    int resultCode = this.fragment.getResultCode();
                    MoveFragment.duplicateNode(target, node, tree, resultCode);
                } else {
                    BaseFragmentActivity target = this.fragment.getHostActivity();
                    TreeNode node = this.fragment.controller.node;
                    int resultCode = this.fragment.getResultCode();
                    MoveFragment.duplicateTree(target, node, tree, resultCode);
                }
                return;
            }

            case 1: {
                MoveFragment fragment = this.fragment;
                MoveFragment.closePicker(fragment);
                PearlTree tree = SessionManager.instance.currentUser.getWorldTree().root;
                TreeNode node = fragment.controller.node;
                if (node instanceof EditablePage) {
                    BaseFragmentActivity target = fragment.getHostActivity();
                    int resultCode = fragment.getResultCode();
                    MoveFragment.duplicateNode(target, fragment.controller.node, tree, resultCode);
                } else {
                    BaseFragmentActivity target = fragment.getHostActivity();
                    int resultCode = fragment.getResultCode();
                    MoveFragment.duplicateTree(target, fragment.controller.node, tree, resultCode);
                }
                return;
            }

            case 2: {
                // The move does not copy anything; if canMoveTree refuses, moveTree shows an info
                // fragment with code 18 rather than the result code.
                PearlTree tree = SessionManager.instance.currentUser.getWorldTree().root;
                BaseFragmentActivity target = this.fragment.getHostActivity();
                MoveController fragment = this.fragment.controller;
                TreeNode node = fragment.node;
                int resultCode = this.fragment.getResultCode();
                MoveFragment.moveTree(target, node, tree, resultCode);
                return;
            }
        }
    }

    /**
     * No tree is touched here: each branch hands the node and result code to the executor's media
     * session for the requested tree. Actions 0 and 1 differ only in the second
     * PearltreeSpaceOption argument (0 versus 1). The default branch passes 1, like action 1.
     * Action 2, the move, uses PearltreeItemOption instead.
     */
    @Override
    public final void onNewTreeRequested(PearlTree tree) {
        switch (action) {
            default: {
                NavigationDispatcher executor = SessionManager.instance.executor;
                BaseFragmentActivity target = this.fragment.getHostActivity();
                TreeNode node = this.fragment.controller.node;
                int resultCode = this.fragment.getResultCode();
                executor.showMediaSession(target, new PearltreeSpaceOption(resultCode, 1, node), tree);
                return;
            }

            case 0: {
                NavigationDispatcher executor = SessionManager.instance.executor;
                BaseFragmentActivity target = this.fragment.getHostActivity();
                TreeNode node = this.fragment.controller.node;
                int resultCode = this.fragment.getResultCode();
                executor.showMediaSession(target, new PearltreeSpaceOption(resultCode, 0, node), tree);
                return;
            }

            case 1: {
                NavigationDispatcher executor = SessionManager.instance.executor;
                BaseFragmentActivity target = this.fragment.getHostActivity();
                TreeNode node = this.fragment.controller.node;
                int resultCode = this.fragment.getResultCode();
                executor.showMediaSession(target, new PearltreeSpaceOption(resultCode, 1, node), tree);
                return;
            }

            case 2: {
                NavigationDispatcher executor = SessionManager.instance.executor;
                TreeNode node = this.fragment.controller.node;
                BaseFragmentActivity target = this.fragment.getHostActivity();
                int resultCode = this.fragment.getResultCode();
                executor.showMediaSession(target, new PearltreeItemOption(resultCode, node), tree);
                return;
            }
        }
    }

    /**
     * A tree at capacity is never changed: reportMoveResult shows an info fragment with the
     * current result code instead. Actions 0 and 1 close the picker before the capacity check, so
     * the picker is gone even when nothing happens; action 2 and the default branch keep it on the
     * stack. Example: action 2 into a tree with room calls moveTree, which can still refuse
     * through canMoveTree.
     */
    @Override
    public final void onTreeSelected(PearlTree tree) {
        switch (action) {
            default: {
                // The default branch makes the same single-node copy as in onDefaultTreeSelected,
                // but into the picked tree.
                if (ViewUtils.isCapacityReached(tree)) {
                    MoveFragment.reportMoveResult(this.fragment);
                } else {
                    BaseFragmentActivity target = this.fragment.getHostActivity();
                    TreeNode node = this.fragment.controller.node;
                    int resultCode = this.fragment.getResultCode();
                    MoveFragment.duplicateNode(target, node, tree, resultCode);
                }
                return;
            }
            case 0: {
                MoveFragment fragment = this.fragment;
                MoveFragment.closePicker(fragment);
                // Read before the capacity check; true selects a single-node copy, false a
                // whole-tree copy.
                boolean trees = fragment.controller.node instanceof EditablePage;
                if (ViewUtils.isCapacityReached(tree)) {
                    MoveFragment.reportMoveResult(fragment);
                } else if (trees) {
                    BaseFragmentActivity target = fragment.getHostActivity();
                    TreeNode node = fragment.controller.node;
                    int resultCode = fragment.getResultCode();
                    MoveFragment.duplicateNode(target, node, tree, resultCode);
                } else {
                    BaseFragmentActivity target = fragment.getHostActivity();
                    TreeNode node = fragment.controller.node;
                    int resultCode = fragment.getResultCode();
                    MoveFragment.duplicateTree(target, node, tree, resultCode);
                }
                return;
            }

            case 1: {
                MoveFragment fragment = this.fragment;
                MoveFragment.closePicker(fragment);
                boolean trees = fragment.controller.node instanceof EditablePage;
                if (ViewUtils.isCapacityReached(tree)) {
                    MoveFragment.reportMoveResult(fragment);
                } else if (trees) {
                    BaseFragmentActivity target = fragment.getHostActivity();
                    TreeNode node = fragment.controller.node;
                    int resultCode = fragment.getResultCode();
                    MoveFragment.duplicateNode(target, node, tree, resultCode);
                } else {
                    BaseFragmentActivity target = fragment.getHostActivity();
                    TreeNode node = fragment.controller.node;
                    int resultCode = fragment.getResultCode();
                    MoveFragment.duplicateTree(target, node, tree, resultCode);
                }
                return;
            }

            case 2: {
                if (ViewUtils.isCapacityReached(tree)) {
                    MoveFragment.reportMoveResult(this.fragment);
                } else {
                    BaseFragmentActivity target = this.fragment.getHostActivity();
                    TreeNode node = this.fragment.controller.node;
                    int resultCode = this.fragment.getResultCode();
                    MoveFragment.moveTree(target, node, tree, resultCode);
                }
                return;
            }
        }
    }

    /**
     * createView maps index ordinal 0 to action 2, 1 to 1, 2 to 0 and 3 to 3. Action 3 has no case
     * of its own, so it always runs the default branches.
     */
    public FragmentActionTask(MoveFragment fragment, int action) {
        super();
        this.action = action;
        this.fragment = fragment;
    }

    /** Cancel leaves the picker as the screen's own Cancel button does. */
    @Override
    public final void onCancel() {
        this.fragment.popBackStack();
    }
}
