/*
 * Builds the screen that copies a target node into a tree the user chooses, and runs its
 * animations. createView sets the title and description by target type, shows a private/team radio
 * choice only for candidate-state space providers, and fills the tree list with a PickCallback.
 * getPickAction maps pickType to the action code used further on. pickNode makes the copy, updates
 * the deck and navigation, and opens the link screen.
 */
package app.pick;

import app.activity.BaseFragmentActivity;

import app.animation4.DeckController;

import app.core.SessionManager;

import app.database.PearlUtils;

import app.graph.VisualGraph;

import app.tree.EditablePage;
import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import app.tree.SpaceProvider;
import app.tree.TreeNode;

import app.tree.view2.TreeElementsController;

import app.util2.ActionPolicy;
import app.util2.AppUtils;

import app.ui.ViewUtils;

import fragment.TeamFilter;

import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;

import actions.ActionList;

import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import app.util.BitUtils;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.EnumSet;

public final class PickFragment extends ControlledFragment<PickController> {
    /* UI */
    public ProgressDialog progressDialog;

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = AppUtils.inflateLayout(inflater, container, 2131427490, this);

        View cancelButton = rootView.findViewById(2131230861);
        cancelButton.setOnClickListener(new FragmentClickListener(PickFragment.this, 0));

        AutoResizeTextView title = (AutoResizeTextView) rootView.findViewById(2131231183);
        // EditablePage targets get one title string and all other nodes get the other; the
        // description follows the same split.
        title.setText(controller.pickTarget instanceof EditablePage ? 2131624831 : 2131624832);
        title.setVisibility(View.VISIBLE);

        TextView description = (TextView) rootView.findViewById(2131231458);
        description.setText(TreeElementsController.getButtonResId(controller.pickTarget instanceof EditablePage, false));
        RadioGroup pickInviteChoice = (RadioGroup) rootView.findViewById(2131231456);

        TreeNode pickTarget = controller.pickTarget;
        if (pickTarget instanceof SpaceProvider) {
            // The radio choice appears only when the target is a SpaceProvider whose invite state
            // for its own tree is a candidate state and useScaledOffset is off. In every other
            // case the plain description is shown instead.
            if (ActionPolicy.isCandidateState(ActionPolicy.getInviteState(pickTarget, ((SpaceProvider) pickTarget).getTree()))
                    && !ViewUtils.useScaledOffset) {
                description.setVisibility(View.GONE);
                pickInviteChoice.setVisibility(View.VISIBLE);
                // The option that PickRadioListener answers by pushing a GoPremiumController is
                // hidden.
                pickInviteChoice.findViewById(2131231469).setVisibility(View.GONE);
                pickInviteChoice.findViewById(2131231468).setVisibility(View.VISIBLE);
                pickInviteChoice.setOnCheckedChangeListener(new PickRadioListener(PickFragment.this, rootView, inflater));
            } else {
                description.setVisibility(View.VISIBLE);
                pickInviteChoice.setVisibility(View.GONE);
            }
        } else {
            description.setVisibility(View.VISIBLE);
            pickInviteChoice.setVisibility(View.GONE);
        }

        EnumSet<TeamFilter> filters = EnumSet.noneOf(TeamFilter.class);
        TreeElementsController treeElementsController = new TreeElementsController(inflater, rootView, new PickCallback(PickFragment.this, 0));
        // Only targets that are not pages get the NO_TEAMS filter; a page target gets an empty
        // filter set.
        if (!(pickTarget instanceof EditablePage)) {
            filters.add(TeamFilter.NO_TEAMS);
        }
        treeElementsController.setFilters(filters);

        // Highlights the tree that pickNode last saved through saveLastSelectedTree.
        treeElementsController.highlightedTree = SessionManager.instance.navigationController.getLastSelectedTree();

        treeElementsController.show();

        return rootView;
    }

    @Override
    public final void playAppearAnimation(View rootView, ActionList anim) {
        super.playAppearAnimation(rootView.findViewById(2131231186), anim);
    }

    @Override
    public final void playOpeningAnimation(View rootView) {
        super.playOpeningAnimation(rootView.findViewById(2131231186));
    }

    @Override
    public final void onAnimationCleanup() {
        PearlUtils.toLogString("onRemoveAnimationDone");
    }

    @Override
    public final void performAnimation(ActionList animParams, AnimationEndListener callback) {
        // A null ActionList is logged and replaced by an empty one, so the code below never sees
        // null.
        if (animParams == null) {
            PearlUtils.logSerializableTriple("null animParams for fragment ", this.controller.tag, ". Using a Void placeholder.");
            animParams = ActionList.empty();
        }
        // performed is set before the animation starts, so a second call with the same ActionList
        // goes straight to the callback with null. Animating is flagged in both branches.
        if (animParams.performed) {
            setAnimating(true);
            PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            callback.onAnimationEnd(null);
        } else {
            setAnimating(true);
            animParams.performed = true;
            C_2.U(m(), mView.findViewById(2131231186), animParams, callback);
        }
    }

    /** @return the associated pick action. */
    public final int getPickAction(boolean newParent) {
        // Example: ordinal 0 gives 3 whatever newParent is. Ordinal 1 gives 4 with newParent true
        // (the team candidacy path) and 5 with false (direct picks). Any other ordinal gives 0.
        int type = BitUtils.ordinal(controller.pickType);
        if (type != 0) {
            if (type != 1) {
                return 0;
            }
            return newParent ? 4 : 5;
        }
        return 3;
    }

    public static void pickNode(BaseFragmentActivity activity, TreeNode target, PearlTree destinationTree, int pickType) {
        SessionManager session = SessionManager.instance;
        VisualGraph mediaManager = session.mediaManager;
        TreeNode newNode = NavigationDispatcher.copyNodeIntoTree(target, destinationTree);

        // Only action 4 sets the copy visible; other actions leave visible as copyNodeIntoTree
        // returned it.
        if (pickType == 4) {
            newNode.visible = true;
        }

        if (destinationTree.isCurrentUserRoot()) {
            DeckController renderer = mediaManager.renderer;
            renderer.addItem(newNode);
            renderer.refreshItems(false);
        }
        PearlUtils.toLogString("node picked ", newNode);

        if (target.getFirstVisible() == 0) {
            // When the target's first visible position is 0 and the destination is neither shared
            // nor the user's root, both the target and its copy are scrolled to position 1.
            if (!destinationTree.isShared() && !destinationTree.isCurrentUserRoot()) {
                target.scrollToPosition(1, true);
                newNode.scrollToPosition(1, true);
            }
        }
        // createView and the Private radio choice read this back as the highlighted tree.
        session.navigationController.saveLastSelectedTree(destinationTree);
        session.executor.showLinkFragment(activity, destinationTree, target, newNode, null, pickType);
        AppUtils.refreshCurrentView();
    }
}
