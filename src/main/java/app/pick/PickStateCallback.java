/*
 * Finishes the team pick when a candidacy result arrives. It dismisses the progress dialog that
 * PickCallback stored on the fragment, logs the state, refreshes the current view, and opens the
 * link screen for the tree and nodes it was built with.
 */
package app.pick;

import app.activity.BaseFragmentActivity;

import app.core.SessionManager;

import app.database.PearlUtils;

import app.team.CandidacyState;

import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import app.tree.TreeNode;

import app.util2.AppUtils;

public final class PickStateCallback {
    public final PickFragment fragment;
    public final PearlTree tree;
    public final TreeNode nodeFirst;
    public final TreeNode nodeSecond;
    public final int pickType;

    public PickStateCallback(PickFragment fragment, PearlTree tree, TreeNode nodeFirst, TreeNode nodeSecond, int pickType) {
        this.fragment = fragment;
        this.tree = tree;
        this.nodeFirst = nodeFirst;
        this.nodeSecond = nodeSecond;
        this.pickType = pickType;
    }

    public final void onCallbackResult(CandidacyState result) {
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }

        PearlUtils.toLogString("State is now : ", result);

        AppUtils.refreshCurrentView();

        BaseFragmentActivity activity = fragment.getHostActivity();
        NavigationDispatcher executor = SessionManager.instance.executor;
        // When built by PickCallback, nodeFirst and nodeSecond are the same pick target, and
        // pickType comes from getPickAction(true).
        executor.showLinkFragment(activity, tree, nodeFirst, nodeSecond, null, pickType);
    }
}
