/*
 * Shows a tree picker where the user chooses the destination tree for a node whose privacy is
 * being changed. createView builds the list with TreeElementsController and a
 * ChangePrivacyCallback of kind 0, which sends the chosen tree to applyPrivacy or, if the tree is
 * at capacity, to an info screen. applyPrivacy records the choice and opens the link screen that
 * carries the move on. The animation hooks match those of the other privacy flow screens.
 */
package app.fragments;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.space.model.SpaceCacheEntry;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.RootNode;
import app.tree.SpaceProvider;
import app.tree.TreeNode;
import app.tree.view2.TreeElementsController;
import app.util2.AppUtils;

import actions.ActionList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;

import fragment.TeamFilter;

import java.util.EnumSet;

public final class ChangePrivacyMoveFragment extends ControlledFragment<ChangePrivacyMoveController> {
    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean isNewUI = SessionManager.instance.currentUser.hasSpaces();

        View view = AppUtils.inflateLayout(inflater, container, R.layout.nodeinfo_move_layout, null);
        // The root and the back button share listener code 0, so a tap outside the list acts like
        // the back button.
        AppUtils.setClickListeners(view, new FragmentClickListener(this, 0));
        View goBack = view.findViewById(R.id.move_bar_back_button);
        goBack.setOnClickListener(new FragmentClickListener(this, 0));
        AutoResizeTextView moveTitle = (AutoResizeTextView) view.findViewById(R.id.move_pearl_title);
        moveTitle.setText(isNewUI ? R.string.changePrivacy_list_title : R.string.makePearltreePrivateMoveTitle);
        moveTitle.setVisibility(View.VISIBLE);
        TextView countLabel = (TextView) view.findViewById(R.id.move_tips_string);
        countLabel.setVisibility(View.GONE);
        TreeNode node = controller.node;
        PearlTree currentTree = android.support.v4.media.session.a_2.userRootTree();
        PearlTree currentParent = null;
        // Only positioned items and root nodes expose a parent tree; for any other node, nothing
        // is highlighted.
        if (node instanceof PositionedItem || node instanceof RootNode) {
            SpaceProvider pearl = (SpaceProvider) node;
            currentParent = pearl.getTree();
        }
        boolean showTreeNodes = false;
        // These are the node's base filters, without the private rule (the node takes the chosen
        // space's privacy). The rules below are added on top of them.
        EnumSet<TeamFilter> rules = TeamFilter.forNode(node, showTreeNodes);
        SpaceCacheEntry space = controller.space;
        NodeId teamId = space != null ? space.spaceModel : null;
        // Three extra rules are added to the base set. An EnumSet holds each constant at most
        // once, so a rule already in the base set leaves it unchanged.
        rules.add(TeamFilter.NO_PRIVATE_TREES);
        rules.add(TeamFilter.NO_NEW_TREE);
        // spaceId is a field on the enum constant, which every use of TeamFilter.NO_SPACE shares,
        // so it is assigned for this picker before the filters are handed over. For example, a
        // null controller.space gives a spaceId of NodeId(-1).
        TeamFilter.NO_SPACE.spaceId = teamId != null ? teamId : new NodeId(-1L);
        rules.add(TeamFilter.NO_SPACE);
        PearlTree rootTree = android.support.v4.media.session.a_2.userRootTree();
        TreeElementsController lister = new TreeElementsController(inflater, view, new ChangePrivacyCallback(this, 0));
        lister.setFilters(rules);
        // The user's root tree is excluded from the choices, while the node's current parent, when
        // known, is highlighted; userRootTree() also supplies the panel the list starts from.
        lister.excludedTree = currentTree;
        lister.highlightedTree = currentParent;
        lister.panel = rootTree;
        lister.show();
        return view;
    }

    /**
     * Called by ChangePrivacyCallback once a destination is chosen, including the default-tree
     * fallback. The selection is saved on the navigation controller first; then the link screen
     * opens with the node as both its second and third arguments, plus the controller's space. The
     * mode is 15 for users with spaces and 14 otherwise.
     */
    public static void applyPrivacy(ChangePrivacyMoveFragment fragment, PearlTree childTree) {
        TreeNode node = fragment.controller.node;
        SessionManager sm = SessionManager.instance;
        sm.navigationController.saveLastSelectedTree(childTree);
        sm.executor.showLinkFragment(fragment.getActivity(), childTree, node, node, fragment.controller.space, sm.currentUser.hasSpaces()
                ? 15
                : 14);
    }

    @Override
    public final void playOpeningAnimation(View view) {
        View animatedView = view.findViewById(R.id.change_node_flow_animated_view);
        super.playOpeningAnimation(animatedView);
    }

    @Override
    public final void playAppearAnimation(View root, ActionList animationParameters) {
        View animatedView = root.findViewById(R.id.change_node_flow_animated_view);
        super.playAppearAnimation(animatedView, animationParameters);
    }

    @Override
    public final void performAnimation(ActionList animParams, AnimationEndListener listener) {
        // Uses the same once-only animation guard as the other flow screens: null becomes an empty
        // list, a performed list ends the listener at once, and otherwise the flag is set before
        // C_2.U plays the animation.
        if (animParams == null) {
            PearlUtils.logSerializableTriple("null animParams for fragment ", controller.tag, ". Using a Void placeholder.");
            animParams = ActionList.empty();
        }
        if (animParams.performed) {
            setAnimating(true);
            PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            listener.onAnimationEnd(null);
        } else {
            setAnimating(true);
            animParams.performed = true;

            View animatedView = getView().findViewById(R.id.change_node_flow_animated_view);
            C_2.U(getActivity(), animatedView, animParams, listener);
        }
    }
}
