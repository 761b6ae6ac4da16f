package app.metrics.proto;

import app.account.HomeNavigator;
import app.core.SessionManager;
import app.medal.MedalAction;
import app.medal.MedalButton;
import app.team.TeamMembersFragment;
import app.tree.AssociationUser;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.RootNode;
import app.tree.view.TreeButtonModel;

/**
 * The action of a tree's team medal: a team tree opens the list of its members; any other tree
 * goes to the account that its association belongs to, a page of no association to the user's.
 */
public final class AssociationLoadTask implements MedalAction {
    public final TreeButtonModel model;
    public final SessionManager session;
    public final PearlTree tree;
    public final AssociationUser association;
    public final RootNode root;
    public final NavigationDispatcher executor;

    public AssociationLoadTask(TreeButtonModel model, SessionManager session, PearlTree tree, AssociationUser association,
            RootNode root, NavigationDispatcher executor) {
        this.model = model;
        this.session = session;
        this.tree = tree;
        this.association = association;
        this.root = root;
        this.executor = executor;
    }

    @Override
    public void perform(MedalButton sender) {
        if (tree.isTeam()) {
            executor.pushFragmentController(session.currentActivity, new TeamMembersFragment(root.tree, 1));
            return;
        }
        NodeId id = association.id;
        if (id == null) {
            // A page built on the device (My Activity, My Interests, results) is of no association:
            // its "Personal account" is the user's own.
            HomeNavigator.goToTree();
            return;
        }
        session.eventBus.navigateToWithFlag(id, id, id, false);
    }
}
