/*
 * Decides whether a share-related node action first shows an explanation panel, and dispatches the
 * action itself. panelTypeFor maps a tree node to a panel type, where 1 means no panel, and
 * needsPanel combines that with the action and the user. showPanel either pushes this controller
 * as a fragment controller, whose onNavigate shows a SharePanelInfoFragment, or calls
 * dispatchAction directly. dispatchAction opens a share menu, a ShareController, a share-URL
 * fragment or a report panel according to the action's ordinal. getNodeLabel supplies the team
 * name used in some panel texts.
 */
package app.resource;

import app.locale.LocaleUtils;

import android.os.Bundle;

import actions.Action;
import actions.ActionList;
import app.action.NodeAction;
import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.geometry.Point2;
import app.menu2.MenuCommand;
import app.menu2.MenuKey;
import app.report.ReportPanelOpener;
import app.share.ShareController;
import app.space.model.SpaceCacheEntry;
import app.tree.AbstractNoteNode;
import app.tree.EditablePage;
import app.tree.ItemType;
import app.tree.NavigationDispatcher;
import app.tree.PageModel;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.ui.ViewUtils;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.velnolix.nodeaction.NodeActionDealer;
import com.lansano.pearldroid.ui.velnolix.nodeaction.NodeActionModel;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;
import controller.fragment.FragmentController;

import java.util.HashSet;

public final class SharePanelController
        extends FragmentController {

    public final TreeNode shareController;
    public final int panelType;
    public final NodeAction action;
    public final Point2 callback;

    // Returns 1 when no explanation panel is needed, otherwise the kind of panel text to show
    public static int panelTypeFor(TreeNode treeNode) {
        boolean shared;
        EditablePage page = treeNode.asPageNode();
        // A page node needs no panel if it has no preview or is of a file kind. It also needs none
        // if it is of a media kind and its last state is neither long-text type.
        if (page != null) {
            PageModel model = page.model2;
            if (model != null) {
                if (!model.hasPreview() || PageModel.isFileKind(model.kind)) {
                    return 1;
                }
                ItemType type = model.lastState;
                if (type != ItemType.LONG_AND_TEXT && type != ItemType.LONG_PLACEHOLDER_AND_TEXT
                        && PageModel.isMediaKind(model.kind)) {
                    return 1;
                }
            }
        }
        // For a summary node, the AbstractNoteNode's note replaces the node's model.
        PearlTree currentNote = treeNode.model;
        if (treeNode.asSummaryNode() != null) {
            currentNote = ((AbstractNoteNode) treeNode).note;
        }
        // shared is true exactly for summary or root nodes.
        if (treeNode.asSummaryNode() == null && !(treeNode.asRootNode() != null)) {
            shared = false;
        } else {
            shared = true;
        }
        // Without a note, or for a decision node, no panel is needed.
        if (currentNote == null || treeNode.isDecisionNode()) {
            return 1;
        }
        // For summary or root nodes whose note has a shared child or unshared foreign content, a
        // shared note gives 4 and a team note gives 5.
        if (shared) {
            if (currentNote.hasSharedChild() || currentNote.hasUnsharedForeign()) {
                if (currentNote.isShared()) {
                    return 4;
                }
                if (currentNote.getTeamId() != null) {
                    return 5;
                }
            }
            // getParentNode() must be non-null here. When the parent note is neither shared nor in
            // a team, no panel is needed.
            PearlTree tree3 = currentNote.getParentNode().getParentNote();
            if (tree3 != null && !tree3.isShared() && tree3.getTeamId() == null) {
                return 1;
            }
        }
        // A shared note gives 2 for summary or root nodes and 6 otherwise. A team note gives 3 or
        // 7, and neither case gives 1. Example: a shared pearl that is neither summary nor root
        // skips the block above and returns 6.
        if (currentNote.isShared()) {
            if (shared) {
                return 2;
            }
            return 6;
        } else if (currentNote.getTeamId() == null) {
            return 1;
        } else {
            if (shared) {
                return 3;
            }
            return 7;
        }
    }

    public static boolean needsPanel(TreeNode treeNode, int i, NodeAction nodeAction) {
        // RECOMMEND, INVITE_TO_SEE, and GROUP_SHARE with i equal to 2 never get a panel. Other
        // cases get one unless the user is an education child or panelTypeFor returns 1.
        if ((i != 2 || nodeAction != NodeAction.GROUP_SHARE)
                && nodeAction != NodeAction.RECOMMEND && nodeAction != NodeAction.INVITE_TO_SEE) {
            SessionManager manager = SessionManager.instance;
            if (!manager.currentUser.isEducationChild() && panelTypeFor(treeNode) != 1) {
                return true;
            }
        }
        return false;
    }

    public SharePanelController(TreeNode treeNode, int n, NodeAction nodeAction,
            Point2 point2) {
        super("SharePanelInfoFragment", ActionList.empty());
        this.shareController = treeNode;
        this.panelType = n;
        this.action = nodeAction;
        this.callback = point2;
        this.setAnimParams(this.animParams);
        this.markInitialized();
    }

    public static void showPanel(BaseFragmentActivity baseFragmentActivity,
            TreeNode treeNode, int n, NodeAction nodeAction, Point2 point2) {
        // When a panel is needed, the action is not dispatched here; the pushed panel controller
        // takes over.
        if (SharePanelController.needsPanel(treeNode, n, nodeAction)) {
            NavigationDispatcher dispatcher = SessionManager.instance.executor;
            SharePanelController controller =
                    new SharePanelController(treeNode, n, nodeAction, point2);
            dispatcher.pushFragmentController(baseFragmentActivity, controller);
        } else {
            SharePanelController.dispatchAction(
                    baseFragmentActivity, treeNode, n, nodeAction, point2);
        }
    }

    public static void dispatchAction(BaseFragmentActivity baseFragmentActivity,
            TreeNode treeNode, int n, NodeAction nodeAction, Point2 point2) {
        // Example: with n = 2 and GROUP_SHARE this is false, because needsPanel rejects that pair.
        boolean needsPanel = n == 1
                || n == 2 && SharePanelController.needsPanel(treeNode, n, nodeAction);
        SessionManager manager = SessionManager.instance;
        NavigationDispatcher dispatcher = manager.executor;
        // The cases are NodeAction ordinals, so reordering that enum changes which branch runs.
        switch (nodeAction.ordinal()) {
            case 90:
                NodeActionModel model0 = new NodeActionModel(MenuKey.of(MenuCommand.SHARE), treeNode);
                NodeActionDealer dealer = new NodeActionDealer(treeNode);
                dispatcher.showVelnoLix(baseFragmentActivity, model0, dealer, point2, false);
                return;
            case 63:
                new ShareController((GLActivity) baseFragmentActivity, treeNode).share();
                return;
            case 64:
            case 65:
            case 66:
                ActionList actions;
                if (needsPanel) {
                    actions = ActionList.empty();
                } else {
                    actions = ActionList.empty();
                }
                int panelMode;
                // panelMode 1 goes to ShareUrlFragmentArgs when needsPanel holds, 2 otherwise.
                if (needsPanel) {
                    panelMode = 1;
                } else {
                    panelMode = 2;
                }
                boolean hasProp;
                Action action;
                int urlMode;
                // Ordinal 66 gives urlMode 2; 64 and 65 give 1.
                switch (nodeAction.ordinal()) {
                    case 63:
                        urlMode = 3;
                        break;
                    case 66:
                        urlMode = 2;
                        break;
                    default:
                        urlMode = 1;
                        break;
                }
                ShareUrlFragmentArgs urlArgs = new ShareUrlFragmentArgs(panelMode, urlMode, treeNode);
                hasProp = false;
                // hasProp turns true if any action in the list has type 2. In that case a type-4
                // action with an icon is appended.
                for (Action other : (HashSet<Action>) actions.actions) {
                    hasProp |= other.type == 2;
                }
                if (hasProp) {
                    action = new Action(4);
                    action.iconRes = 2131231185;
                    actions.add(action);
                }
                urlArgs.setAnimParams(actions);
                dispatcher.pushFragmentController(baseFragmentActivity, urlArgs);
                return;
            case 67:
                ReportPanelOpener opener = new ReportPanelOpener("ReportPanelFragment",
                        ActionList.empty());
                // Example with made-up ids 42 and 7: siteUrl +
                // "index/report?pearlId=42&l=en&userId=7". l is "fr" when
                // LocaleUtils.isFrenchLocale returns true. Both ids are cast to int.
                String reportUrl = manager.storageManager.siteUrl()
                        + "index/report" + "?pearlId=" + (int) treeNode.modifiedAt.value
                        + "&l=" + (LocaleUtils.isFrenchLocale(
                                manager.application) ? "fr" : "en")
                        + "&userId=" + (int) manager.currentUser.key.value;
                opener.url = reportUrl;
                actions = opener.animParams;
                // With scaled offsets, a type-4 action with an icon is appended and reapplied to
                // the opener before it is pushed.
                if (ViewUtils.useScaledOffset) {
                    action = new Action(4);
                    action.iconRes = 2131231185;
                    actions.add(action);
                    opener.setAnimParams(actions);
                }
                dispatcher.pushFragmentController(baseFragmentActivity, opener);
        }
    }

    @Override
    public void onNavigate(int n, BaseFragmentActivity baseFragmentActivity) {
        // The panel type is recomputed from the node when navigating, not taken from the panelType
        // field.
        int n2 = SharePanelController.panelTypeFor(this.shareController);
        Bundle bundle = c0_2.k(n, "CONTROLLER_ID");
        SharePanelInfoFragment fragment = new SharePanelInfoFragment(n2);
        fragment.setArguments(bundle);
        // The fragment is placed in the activity's content view under the same tag passed to the
        // constructor.
        C_2.c0(fragment, baseFragmentActivity,
                android.R.id.content, "SharePanelInfoFragment");
    }

    public String getNodeLabel() {
        TreeNode treeNode = this.shareController;
        PearlTree currentNote = treeNode.model;
        if (treeNode.asSummaryNode() != null) {
            currentNote = ((AbstractNoteNode) treeNode).note;
        }
        // Returns the team name of the note, or "" when there is no note, no team id, or no cached
        // team entry.
        if (currentNote != null && currentNote.getTeamId() != null) {
            SpaceCacheEntry team = currentNote.getTeam();
            if (team != null) {
                return team.getName();
            }
        }
        return "";
    }
}
