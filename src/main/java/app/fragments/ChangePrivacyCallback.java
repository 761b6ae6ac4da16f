/*
 * Routes the tree chosen in a tree picker to one of three flows, picked by kind. Kind 0 moves a
 * node for a privacy change through ChangePrivacyMoveFragment, kind 1 starts a TreePickTask for a
 * candidacy pick, and any other kind sends a placement request from PlacePearltreeFragmentView.
 * Each branch casts the owner fragment to the type its kind expects, so the kind passed to the
 * constructor must match the owner's class or a ClassCastException follows.
 */
package app.fragments;

import app.team.TreePickTask;

import app.core.SessionManager;
import app.data3.DataHelper;
import app.team.ActionHandler;
import app.team.CandidacyPickFragment;
import app.team.CandidacyPickNavigator;
import app.tree.PearlTree;
import app.ui.ViewUtils;
import app.util2.AppUtils;

import controller.fragment.ControlledFragment;

import fragment.PlacePearltreeFragment;
import fragment.PlacePearltreeFragmentView;
import fragment.TreeLoadListener;

public final class ChangePrivacyCallback extends TreeLoadListener {
    /**
     * Selects the flow in onLoaded: 0 and 1 are named cases, and every other value takes the
     * placement path.
     */
    public final int kind;
    public final ControlledFragment owner;

    public ChangePrivacyCallback(ControlledFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onLoaded(PearlTree resolve) {
        switch (kind) {
            case 0: {
                ChangePrivacyMoveFragment thisFragment = (ChangePrivacyMoveFragment) owner;
                // A destination tree at capacity opens an info screen instead of moving the node;
                // its code is 15 when the user has spaces and 14 otherwise, the same pair
                // applyPrivacy uses.
                if (ViewUtils.isCapacityReached(resolve)) {
                    SessionManager sm = SessionManager.instance;
                    sm.executor.showInfoFragment(thisFragment.getActivity(), thisFragment.controller.node, sm.currentUser.hasSpaces() ? 15 : 14);
                } else {
                    ChangePrivacyMoveFragment.applyPrivacy(thisFragment, resolve);
                }
                break;
            }
            case 1: {
                TreePickTask task = new TreePickTask();
                CandidacyPickFragment thisFragment = (CandidacyPickFragment) owner;
                task.node = thisFragment.controller.node;
                task.tree = resolve;
                task.mode = 2;
                // Task results come back through an ActionHandler bound to this callback with code
                // 0.
                task.listener = new ActionHandler(this, 0);
                task.execute();
                break;
            }
            default: {
                PlacePearltreeFragmentView thisFragment = (PlacePearltreeFragmentView) owner;
                PlacePearltreeFragment placeController = thisFragment.controller;
                // isLoading is set before the request is sent and before refreshView, so the
                // redraw reads the new state.
                placeController.isLoading = true;
                // isWeb is true only when a space is chosen and that space is special; a null
                // space gives false.
                boolean isWeb = placeController.space != null && placeController.space.isSpecial();
                AppUtils.sendNodeRequest(resolve, placeController.title, placeController.description,
                        new DataHelper(placeController, 6),
                        placeController.space, isWeb);
                thisFragment.refreshView();
                break;
            }
        }
    }

    @Override
    public void onDefaultTreeSelected() {
        // Only kind 0, the privacy move picker, shows the drop zone: it falls back to the user's
        // default tree. Other kinds hide it and do nothing.
        switch (kind) {
            case 0: {
                ChangePrivacyMoveFragment thisFragment = (ChangePrivacyMoveFragment) owner;
                SessionManager sm = SessionManager.instance;
                ChangePrivacyMoveFragment.applyPrivacy(thisFragment, sm.currentUser.getWorldTree().root);
                break;
            }
        }
    }

    /** Cancel leaves the picker as the privacy move screen's back button does (the other kinds' pickers show none). */
    @Override
    public final void onCancel() {
        owner.popBackStack();
    }
}
