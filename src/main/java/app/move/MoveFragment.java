/*
 * Screen and static helpers for moving or duplicating a tree node into another tree.
 * MoveController calls show, and createView then builds a TreeElementsController picker whose
 * filters come from getRestrictions and canMoveTree. The picker reports choices to
 * FragmentActionTask, which calls moveTree, duplicateNode or duplicateTree. moveTree and
 * duplicateNode save the target as the last selected tree and open the executor's link fragment.
 * duplicateTree instead hands the work to a SyncAction, and refusals open an info fragment.
 */
package app.move;

import app.sync.SyncController;

import app.sync.SyncAction;

import scene.section.ViewState;

import app.duplicate.DuplicateCallback;

import com.lansano.pearldroid.R;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.graph.VisualGraph;
import app.tree.AssociationUser;
import app.tree.EditablePage;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.RootNode;
import app.tree.SpaceProvider;
import app.tree.NavigationDispatcher;
import app.tree.TreeNode;
import app.tree.view.SyncManager;
import app.tree.view2.TreeElementsController;
import app.util.BitUtils;
import app.util2.AppUtils;

import actions.TreeAction;

import actions.ActionList;

import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;

import fragment.TeamFilter;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Timer;

public final class MoveFragment extends ControlledFragment<MoveController> {

    public TextView statusText;
    public View contentView;
    public View loadingView;
    public View footerView;

    /**
     * A refused move shows the info fragment with code 18 and changes nothing. Otherwise only
     * navigation happens here: the target is saved as the last selected tree, and the link
     * fragment opens with the node as both source and shown node, passing mode through.
     */
    public static void moveTree(BaseFragmentActivity activity, TreeNode node, PearlTree target,
                                int mode) {
        if (!canMoveTree(node, target)) {
            SessionManager.instance.executor.showInfoFragment(activity, node, 18);
            return;
        }
        SessionManager session = SessionManager.instance;
        session.navigationController.saveLastSelectedTree(target);
        session.executor.showLinkFragment(activity, target, node, node, null, mode);

    }

    /** Closes the picker: its fragment leaves the stack before the move or duplicate runs. */
    public static void closePicker(MoveFragment fragment) {
        fragment.popFromStack();
    }

    /**
     * Shows the info fragment for the controller's node with the current getResultCode;
     * FragmentActionTask calls it when the chosen tree is at capacity.
     */
    public static void reportMoveResult(MoveFragment fragment) {
        SessionManager.instance.executor.showInfoFragment(fragment.getActivity(),
                fragment.controller.node, fragment.getResultCode());
    }

    /**
     * Reverses the loading state that createView ends in: content shown, loading indicator and
     * footer hidden.
     */
    public static void showContent(MoveFragment fragment) {
        fragment.loadingView.setVisibility(View.GONE);
        fragment.contentView.setVisibility(View.VISIBLE);
        fragment.footerView.setVisibility(View.GONE);
    }

    /**
     * Because && binds tighter than ||, a non-placeholder EditablePage is always allowed, and so
     * is a SpaceProvider whose tree is non-null and is the current team tree. Any other node is
     * refused only when all of these hold: the owner of node.model enforces privacy, is not its
     * founder, and the target is null or has a different owner id. node.model must be non-null
     * even for the allowed cases, because its owner is read first.
     */
    public static boolean canMoveTree(TreeNode node, PearlTree target) {
        PearlTree tree;
        AssociationUser owner = node.model.getOwnerAccount();
        AssociationUser user2 = target != null ? target.getOwnerAccount() : null;
        if ((node instanceof EditablePage) && !node.placeholder
                || node instanceof SpaceProvider
                && (tree = ((SpaceProvider) node).getTree()) != null
                && tree.isCurrentTeamTree()) {
            return true;
        }
        if ( owner.isPrivacyEnforced() && !owner.isFounder() && (user2 == null || !owner.id.equals(user2.id))) {
            PearlUtils.toLogString("privacy enforced: cannot move tree if not founder");
            return false;
        }
        return true;
    }

    /**
     * The controller reference id travels in the arguments under CONTROLLER_ID. Mode ordinals 1
     * and 2 share one attach path and ordinal 0 uses another. Any other ordinal creates the
     * fragment but never attaches it.
     */
    public static void show(int controllerRefId, int mode, BaseFragmentActivity activity) {
        Bundle bundle = c0_2.k(controllerRefId, "CONTROLLER_ID");
        MoveFragment fragment = new MoveFragment();
        fragment.setArguments(bundle);
        switch (BitUtils.ordinal(mode)) {
            case 0:
                C_2.c0(fragment, activity,
                        android.R.id.content, "MoveFragment");
                break;
            case 1:
            case 2:
                C_2.c(fragment, activity,
                        android.R.id.content, "MoveFragment");
                break;
            default:
                // other modes are not shown from here
                break;
        }
    }

    /**
     * The copy is made at once through copyNodeIntoTree. Its visual node goes into the deck
     * renderer when the target is the current user's root, or under the parent's view state at the
     * copy's index when the target is the page on screen. No view is made for any other target. A
     * TreeAction tagged MoveFragment is then requested, and the link fragment opens with both the
     * original node and the copy.
     */
    public static void duplicateNode(BaseFragmentActivity activity, TreeNode node, PearlTree target,
                                      int mode) {
        SessionManager session = SessionManager.instance;
        VisualGraph panel = session.mediaManager;
        TreeNode copy = NavigationDispatcher.copyNodeIntoTree(node, target);
        PearlUtils.toLogString("node duplicated ", copy);
        if (target.isCurrentUserRoot()) {
            panel.renderer.addItem(copy);
        } else if (target == session.eventBus.getCurrentPage()) {
            // the copy lands in the displayed tree: attach its visual node right away
            ViewState vnode = panel.createVNode(copy);
            // This step needs copy.parent and its renderer to exist; pos is the copy's index among
            // the parent's children and is used for both links.
            TreeNode parent = copy.parent;
            ViewState parentVNode = parent.getRenderer().viewState;
            int pos = parent.children.indexOf(copy);
            NavigationDispatcher editor = panel.presenter.navigator;
            editor.linkNodeAtIndex(parentVNode, vnode, pos);
            editor.linkNodeToParent(vnode, true, pos, true);

        }
        new TreeAction(panel.animations, panel).requestAction("MoveFragment");
        session.navigationController.saveLastSelectedTree(target);
        session.executor.showLinkFragment(activity, target, node, copy, null, mode);
    }

    /**
     * A refused duplicate shows the info fragment with code 17. The node is cast to SpaceProvider,
     * so it must be one that has a tree. A ten-second DuplicateTimeout timer runs DelayedMoveTask,
     * and both the task and the timer go into the DuplicateCallback. The SyncAction carries the
     * source tree's hit count as origin and the target's hit count as destination.
     */
    public static void duplicateTree(BaseFragmentActivity activity, TreeNode node, PearlTree target, int mode) {
        if (!canMoveTree(node, target)) {
            SessionManager.instance.executor.showInfoFragment(activity, node, 17);
            return;
        }
        SessionManager session = SessionManager.instance;
        NodeId clientNodeId = ((SpaceProvider) node).getTree().getHitCount();
        Timer timer = new Timer("DuplicateTimeout");
        DelayedMoveTask task = new DelayedMoveTask(session, activity, target, node);
        timer.schedule(task, 10000L);
        NodeId treeId = target.getHitCount();
        DuplicateCallback callback = new DuplicateCallback();
        callback.task = task;
        callback.timer = timer;
        callback.session = session;
        callback.target = target;
        callback.activity = activity;
        callback.node = node;
        callback.mode = mode;
        SyncController queue = SyncManager.syncController;
        SyncAction event = new SyncAction(queue, callback);
        event.origin = clientNodeId;
        event.destinationNodeId = treeId;
        // While a request is current, the move waits for its synchronizeEvent; otherwise it is queued at once
        if (queue.currentRequest != null) {
            queue.subscribe("synchronizeEvent", event);
            return;
        }
        event.queueAndRegister();
    }

    /**
     * Only a SpaceProvider gets filters. In mode 1, a tree that is the current team tree or has a
     * foreign child gets NO_TEAMS alone. Otherwise, unless mode is 4, any team id adds
     * NO_TEAMS_FROM_PUBLIC_SPACE and an unshared child adds NO_PUBLIC_TEAMS; for example, mode 2
     * with both yields both. Each call also resets the shared NO_SPACE filter's spaceId to -1.
     */
    public static EnumSet getRestrictions(int mode, TreeNode node) {
        EnumSet restrictions = EnumSet.noneOf(TeamFilter.class);
        TeamFilter.NO_SPACE.spaceId = new NodeId(-1L);
        boolean isSpace = node instanceof SpaceProvider;
        if (isSpace) {
            PearlTree tree = ((SpaceProvider) node).getTree();
            HashSet allTeamIds = tree.collectTeamIds();
            if (mode == 1 && (tree.isCurrentTeamTree() || tree.hasForeignChild())) {
                restrictions.add(TeamFilter.NO_TEAMS);
            } else if (mode != 4) {
                if (!allTeamIds.isEmpty()) {
                    restrictions.add(TeamFilter.NO_TEAMS_FROM_PUBLIC_SPACE);
                }
                if (tree.hasUnsharedChild()) {
                    restrictions.add(TeamFilter.NO_PUBLIC_TEAMS);
                }
            }
        }
        if ((!isSpace || !((SpaceProvider) node).getTree().isCurrentTeamTree()) && ( node.getReferencedModel() != null)
                && node.getReferencedModel().isCurrentTeamTree()) {
            node.getReferencedModel().getOwnerAccount().getClass();
        }
        return restrictions;
    }

    /**
     * Picks the title text id for index ordinal 2. An EditablePage comes first, then a bookmarked
     * node whose second argument is false, and anything else gets the third id. createView passes
     * duplicateAllowed as that argument.
     */
    public static int getLayoutId(TreeNode node, boolean isBookmarked) {
        if (node instanceof EditablePage) {
            return 2131624049;
        } else if (node.isBookmarked() && !isBookmarked) {
            return 2131624051;
        }
        return 2131624050;
    }

    /**
     * The title text follows the ordinal of controller.index. The picker starts in a loading
     * state, with content hidden and the loading indicator and footer shown, until showContent
     * swaps them. The validation button stays hidden.
     */
    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup container, Bundle state) {
        View view = AppUtils.inflateLayout(layoutInflater, container, 2131427484, this);
        MoveController mfc = controller;
        TreeNode node = mfc.node;
        PearlTree currentRoot = SessionManager.instance.currentUser.getWorldTree().root;
        PearlTree panel = null;
        int mode;
        TextView title = statusText = (TextView) view.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        switch (BitUtils.ordinal(mfc.index)) {
            case 0:
                title.setText(node instanceof EditablePage ? 2131624573 : 2131624574);
                break;
            case 1:
                title.setText(node instanceof EditablePage ? 2131624375 : 2131624376);
                break;
            case 2:
                title.setText(getLayoutId(node, mfc.duplicateAllowed));
                break;
            case 3:
                title.setText(2131625119);
                break;
            default:
                title.setText(0);
                break;
        }

        contentView = view.findViewById(R.id.content);
        loadingView = view.findViewById(R.id.loadingLayout);
        footerView = view.findViewById(R.id.footer);
        TextView valid_button = (TextView) view.findViewById(R.id.validationButton);
        boolean isMoved = node instanceof EditablePage;
        int btnTextId = TreeElementsController.getButtonResId(isMoved, node.model.isInTeam());
        valid_button.setText(btnTextId);
        valid_button.setVisibility(View.GONE);
        view.findViewById(R.id.cancelButton).setOnClickListener(new FragmentClickListener(this, 0));
        mode = mfc.index;

        // From here the raw index drives the excluded tree and the filter branch. With index 1,
        // the node must also be a SpaceProvider for the cast.
        if (mode == 1 && (node instanceof PositionedItem || node instanceof RootNode)) {
            panel = ((SpaceProvider) node).getTree();
        }
        FragmentActionTask action;
        switch (BitUtils.ordinal(mode)) {
            case 0:
                action = new FragmentActionTask(this, 2);
                break;
            case 1:
                action = new FragmentActionTask(this, 1);
                break;
            case 2:
                action = new FragmentActionTask(this, 0);
                break;
            case 3:
                action = new FragmentActionTask(this, 3);
                break;
            default:
                action = null;
                break;
        }

        TreeElementsController controller =
                new TreeElementsController(layoutInflater, view, action);
        // Checked with a null target. A refusal adds NO_NEW_TREE, NO_DROPZONE and NO_OUTSIDE_TEAM,
        // the last bound to the node's referenced model.
        boolean canMove = canMoveTree(node, null);

        // Indexes other than 1 and 2 get no filters; index 2 always adds NO_NEW_TREE.
        if (mode != 1 && mode != 2) {
            controller.setFilters(EnumSet.noneOf(TeamFilter.class));
        } else {
            EnumSet restrictions = getRestrictions(mode, node);
            if (!canMove) {
                restrictions.add(TeamFilter.NO_NEW_TREE);
                restrictions.add(TeamFilter.NO_DROPZONE);
                TeamFilter.NO_OUTSIDE_TEAM.tree = node.getReferencedModel();
                restrictions.add(TeamFilter.NO_OUTSIDE_TEAM);
            }
            if (mode == 2) {
                restrictions.add(TeamFilter.NO_NEW_TREE);
            }
            controller.setFilters(restrictions);
        }
        controller.highlightedTree = node.model;
        controller.excludedTree = panel;
        controller.panel = currentRoot;
        controller.show();
        view.findViewById(R.id.separator).setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public final void playAppearAnimation(View toolbar, ActionList actions) {
        super.playAppearAnimation(toolbar.findViewById(R.id.moveLayout), actions);
    }

    @Override
    public final void playOpeningAnimation(View toolbar) {
        super.playOpeningAnimation(toolbar.findViewById(R.id.moveLayout));
    }

    /**
     * A null action list becomes an empty one. The performed flag makes the animation run once: a
     * repeat call still marks the fragment as animating, but reports the end to the listener at
     * once, with null.
     */
    @Override
    public final void performAnimation(ActionList actions, AnimationEndListener listener) {
        if (actions == null) {
            PearlUtils.logSerializableTriple("null animParams for fragment ", controller.tag, ". Using a Void placeholder.");
            actions = ActionList.empty();
        }
        if (actions.performed) {
            setAnimating(true);
            PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            listener.onAnimationEnd(null);
            return;
        }
        setAnimating(true);
        actions.performed = true;
        C_2.U(getActivity(), I.findViewById(R.id.moveLayout), actions, listener);
    }

    @Override
    public final void onRefreshView(View view) {
    }

    /**
     * Result codes by index ordinal, using the first value when moveMode is 1: 0 gives 6 or 7, 1
     * gives 8 or 9, 2 gives 10 or 11 only if duplicateAllowed and otherwise 19, 3 gives 13, and
     * anything else 0. Example: ordinal 2, moveMode 1 and duplicate allowed gives 10.
     */
    public final int getResultCode() {
        boolean flag = controller.moveMode == 1;
        int mode = controller.index;

        switch (BitUtils.ordinal(mode)) {
            case 0:
                return flag ? 6 : 7;
            case 1:
                return flag ? 8 : 9;
            case 2:
                if (controller.duplicateAllowed) {
                    return flag ? 10 : 11;
                } else {
                    return 19;
                }
            case 3:
                return 13;
        }
        return 0;
    }
}
