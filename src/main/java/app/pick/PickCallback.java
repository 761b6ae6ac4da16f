/*
 * Receives the tree chooser's choices for the pick screen and turns each into a direct pick, an
 * info screen or a team candidacy request, depending on action. PickFragment and the Private radio
 * choice create it with action 0, and the team radio choice with action 1. With action 0 the node
 * is copied straight into the chosen tree through PickFragment.pickNode. With any other action,
 * onTreeSelected sends a CandidacyRequest, and a PickStateCallback finishes the flow.
 */
package app.pick;

import android.app.ProgressDialog;

import app.activity.BaseFragmentActivity;

import app.core.SessionManager;

import app.team.CandidacyRequest;

import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import app.tree.TreeNode;

import app.ui.ViewUtils;

import fragment.PearltreeFolderOption;
import fragment.TreeSelectionCallback;

public final class PickCallback extends TreeSelectionCallback {
    public final int action;
    public final PickFragment pickFragment;

    public PickCallback(final PickFragment pickFragment, int action) {
        super();
        this.action = action;
        this.pickFragment = pickFragment;
    }

    @Override
    public void onDefaultTreeSelected() {
        switch (action) {
            case 0: {
                SessionManager session = SessionManager.instance;
                // For action 0 the default tree is the root of the current user's world tree;
                // other actions ignore this choice.
                PearlTree tree = session.currentUser.getWorldTree().root;
                PickFragment.pickNode(pickFragment.getHostActivity(),
                        pickFragment.controller.pickTarget,
                        tree, pickFragment.getPickAction(false));
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void onNewTreeRequested(PearlTree tree) {
        switch (action) {
            case 0: {
                // A new-tree request opens a media session with a PearltreeFolderOption that
                // carries the pick action and the pick target.
                SessionManager.instance.executor.showMediaSession(pickFragment.getHostActivity(),
                        new PearltreeFolderOption(
                                pickFragment.getPickAction(false),
                                pickFragment.controller.pickTarget),
                        tree);
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onTreeSelected(final PearlTree tree) {
        switch (action) {
            case 0: {
                // A tree at capacity gets the info screen instead of the copy, so nothing is
                // picked into it.
                if (ViewUtils.isCapacityReached(tree)) {
                    NavigationDispatcher executor = SessionManager.instance.executor;
                    BaseFragmentActivity activity = pickFragment.getHostActivity();
                    TreeNode pickTarget = pickFragment.controller.pickTarget;
                    int pickAction = pickFragment.getPickAction(false);
                    executor.showInfoFragment(activity, pickTarget, pickAction);
                } else {
                    PickFragment.pickNode(pickFragment.getHostActivity(), pickFragment.controller.pickTarget, tree, pickFragment.getPickAction(false));
                }
                return;
            }
            default: {
                // The dialog is stored on the fragment so that PickStateCallback can dismiss it
                // when it gets the result.
                pickFragment.progressDialog = ProgressDialog.show(pickFragment.getHostActivity(), null,
                        pickFragment.getHostActivity().getString(2131625387));
                CandidacyRequest request = new CandidacyRequest();
                TreeNode pickTarget = pickFragment.controller.pickTarget;
                // The pick target is passed as both nodes. getPickAction(true) gives 4 when
                // pickType's ordinal is 1 and 3 when it is 0.
                PickStateCallback callback = new PickStateCallback(pickFragment, tree, pickTarget, pickTarget,
                        pickFragment.getPickAction(true));
                request.node = pickTarget;
                request.tree = tree;
                request.type = 2;
                request.callback = callback;
                request.send();
                return;
            }
        }
    }

    /** Cancel leaves the picker as the screen's own Cancel button does. */
    @Override
    public final void onCancel() {
        pickFragment.popBackStack();
    }
}
