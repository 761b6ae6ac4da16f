package ui;

import app.activity.BaseFragmentActivity;
import app.team.CandidacyState;
import app.tree.SpaceProvider;
import app.tree.TreeNode;
import app.util2.ActionPolicy;

/** The team-up state of a tree, and how the team-up screens show it. */
public final class TeamUpStates {
    /** The state of node's tree; the association is the one node stands for. */
    public static CandidacyState stateFor(TreeNode node, Object association) {
        return ActionPolicy.getInviteState(node, ((SpaceProvider) node).getTree());
    }

    public static void showState(CandidacyState state, BaseFragmentActivity activity) {
        ActionPolicy.showStateDialog(state, activity);
    }

    /** The popup's footer is shown while the user can still ask to join. */
    public static boolean hasFooter(CandidacyState state) {
        return ActionPolicy.isCandidateState(state);
    }
}
