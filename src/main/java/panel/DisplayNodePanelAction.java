/*
 * The constructor requires a non-null panel initializer and a non-null node. When run, execute
 * needs the session's current activity and sends every panel through the session executor (a
 * NavigationDispatcher). Most panel types push a new fragment controller for the node. The
 * comments and annotation panels turn panelMode into mode 4 or 2. showNodeActions reads the
 * current page and parent node from navigation state rather than using this action's node.
 */
package panel;

import java.util.HashSet;

import com.lansano.pearldroid.ui.gl.GLActivity;

import actions.ActionQueue;
import actions.SimpleAction;

import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.editor.NodeInfoController;
import app.notification2.PearlViewType;
import app.privatemsg.PrivateMessagesModel;
import app.team.TeamAcceptCandidacyFragment;
import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import app.tree.RootNode;
import app.geometry.Point2;
import app.menu2.MenuCommand;
import app.menu2.MenuKey;
import com.google.android.gms.internal.play_billing.C_2;
import com.lansano.pearldroid.ui.velnolix.nodeaction.NodeActionDealer;
import com.lansano.pearldroid.ui.velnolix.nodeaction.NodeActionModel;
import invite.InviteButtonListener;
import navigation.AliasRequestCallback;
import nodeinfo.NodeInfo;
import remote.Responder;
import app.tree.TreeNode;
import app.ui.ViewUtils;

import app.util.BitUtils;

import app.actions.CommentsFragment;

import app.geometry.Point2D;

import actions.Action;
import actions.ActionList;

/**
 * Opens the panel that matches the initializer's panel type on the current activity, through the
 * session's NavigationDispatcher; type 7 shows the actions on the tree on screen.
 */
public final class DisplayNodePanelAction
extends SimpleAction {
    /**
     * BitUtils.ordinal of its x selects the panel type. The whole object is also passed to the
     * candidacy fragment.
     */
    public final Point2D panelInitializer;
    /**
     * A value of 1 selects mode 4 for the comments and annotation panels, and any other value
     * selects mode 2.
     */
    public final int panelMode;
    public final TreeNode node;
    /**
     * Used only for panel type 1, where it chooses SHARED_PEARL over DEFAULT.
     */
    public final boolean shared;

    public DisplayNodePanelAction(ActionQueue actionQueue, Point2D panelInitializer, int panelMode, TreeNode treeNode, boolean shared) {
        super(actionQueue);
        Assertions.checkNotNullWithMessage(panelInitializer, "panelInitializer is null");
        Assertions.checkNotNullWithMessage(treeNode, "node is null");
        this.panelInitializer = panelInitializer;
        this.panelMode = panelMode;
        this.node = treeNode;
        this.shared = shared;
    }

    @Override
    public final void execute() {
        PearlUtils.toLogString("displayPearlWindowOnVisiblePearl", this.panelInitializer);
        SessionManager sessionManager = SessionManager.instance;
        BaseFragmentActivity baseFragmentActivity = sessionManager.currentActivity;
        // Every branch needs an activity to push onto, so with no activity the action only logs
        // and ends.
        if (baseFragmentActivity == null) {
            PearlUtils.logSerializable("current activity is null, not opening pearlWindow on Visible Pearl");
            return;
        }
        NavigationDispatcher treeEditor = sessionManager.executor;
        // An unlisted type returns without opening anything. Type 1 leaves the switch and runs the
        // code after it.
        switch (BitUtils.ordinal(this.panelInitializer.x)) {
            default: {
                return;
            }
            case 7: {
                // The current activity must be a GLActivity, or this cast throws
                // ClassCastException. Passing a null origin makes showNodeActions start from the
                // default action list.
                showNodeActions((GLActivity)baseFragmentActivity, null);
                return;
            }
            case 6: {
                ViewUtils.requireNonNull(this.node, "node");
                treeEditor.pushFragmentController(baseFragmentActivity, new TeamAcceptCandidacyFragment(baseFragmentActivity, this.node, this.panelInitializer));
                return;
            }
            case 5: {
                // For example, panelMode 1 gives mode 4, and panelMode 0 or 3 gives mode 2.
                int mode = this.panelMode != 1 ? 2 : 4;
                ActionList actionList = ViewUtils.createPanelConfig(this.node, baseFragmentActivity);
                CommentsFragment commentsFragment = new CommentsFragment(mode, 2, this.node);
                commentsFragment.applyDisplayFlags(actionList);
                treeEditor.pushFragmentController(baseFragmentActivity, commentsFragment);
                return;
            }
            case 4: {
                treeEditor.showAnnotationFragment(this.panelMode == 1 ? 4 : 2, this.node, ViewUtils.createPanelConfig(this.node, baseFragmentActivity), baseFragmentActivity);
                return;
            }
            case 3: {
                ActionList actionList = ViewUtils.createPanelConfig(this.node, baseFragmentActivity);
                PrivateMessagesModel privateMessagesModel = new PrivateMessagesModel(3, this.node);
                boolean hasMatchingAction = false;
                // Scans the panel's actions for id 2. The |= keeps the flag true once any match is
                // found.
                for (Action action : (HashSet<Action>)actionList.items) {
                    hasMatchingAction |= action.id == 2;
                }
                // Adds action 4 with its icon when an id 2 action is present or the model's role
                // is 1.
                if (hasMatchingAction || privateMessagesModel.role == 1) {
                    Action extraAction = new Action(4);
                    extraAction.iconResId = 2131231185;
                    actionList.add(extraAction);
                }
                privateMessagesModel.setActions(actionList);
                treeEditor.pushFragmentController(baseFragmentActivity, privateMessagesModel);
                return;
            }
            case 2: {
                treeEditor.pushFragmentController(baseFragmentActivity, new NodeInfoController(baseFragmentActivity, this.node, PearlViewType.CONNECTION, false));
                return;
            }
            // Because this case has no statements, type 1 is the only value that reaches the node
            // info panel below.
            case 1: 
        }
        PearlViewType pearlViewType = this.shared ? PearlViewType.SHARED_PEARL : PearlViewType.DEFAULT;
        treeEditor.pushFragmentController(baseFragmentActivity, new NodeInfoController(baseFragmentActivity, this.node, pearlViewType, false));
    }

    @Override
    public final String toString() {
        return "DisplayNodePanelAction";
    }

    /**
     * The actions on the tree on screen: a shared team tree opens the manage-team menu, another
     * shared tree explains inviting; an editable root asks for an alias first in a tree that needs
     * one, else opens the edit screen; anything else gets its explanation. An origin adds a lock
     * action.
     */
    static void showNodeActions(GLActivity activity, Point2 origin) {
        SessionManager session = SessionManager.instance;
        PearlTree tree = session.eventBus.getCurrentPage();
        RootNode root = NavigationDispatcher.getCurrentParentNode();
        // Without an origin the defaults are used. With an origin they are replaced by a list
        // built from it, plus action 4.
        ActionList options = ActionList.defaults();
        if (origin != null) {
            options = ActionList.of(origin, 0);
            Action lock = new Action(4);
            lock.iconRes = 2131231185;
            options.add(lock);
        }
        if (tree.isShared()) {
            if (tree.isCurrentTeamTree()) {
                // This branch returns early, so the options built above are not used for team
                // trees.
                session.executor.showVelnoLix(activity, new NodeActionModel(MenuKey.of(MenuCommand.MANAGE_TEAM), root),
                        new NodeActionDealer(root), origin, false);
                return;
            }
            // Shared trees that are not team trees get action 4 added, whether or not an origin
            // was given.
            Action lock = new Action(4);
            lock.iconRes = 2131231185;
            options.add(lock);
            NodeInfo explanation = new NodeInfo(activity.getString(2131624507), activity.getString(2131624506), 2131165514,
                    "InviteExplanationDimitriFragment", options);
            InviteButtonListener inviteListener = new InviteButtonListener();
            inviteListener.activity = activity;
            inviteListener.node = root;
            // The primary button hands the activity and root to an InviteButtonListener.
            explanation.setPrimaryAction(activity.getString(2131624504), inviteListener);
            session.executor.pushFragmentController(activity, new nodeinfo.NodeInfoController(root, explanation));
            return;
        }
        if (root.isEditable()) {
            // The alias lookup runs asynchronously and this method returns at once.
            // AliasRequestCallback then continues with the same activity, root and options.
            if (tree.needsAlias()) {
                Responder responder = new Responder();
                responder.delegate = new AliasRequestCallback(activity, root, options);
                // The request's only argument is the id of the root's displayed tree.
                C_2.D("getAliasInMyAccount", responder, false).execute(new Object[] {root.getDisplayedTree().getId()});
                return;
            }
            session.executor.showEditFragment(1, root, options, activity);
            return;
        }
        // Non-shared trees whose root is not editable get the info built by C_2.teamRequestInfo.
        session.executor.pushFragmentController(activity, new nodeinfo.NodeInfoController(root, C_2.teamRequestInfo(activity, root, options)));
    }
}
