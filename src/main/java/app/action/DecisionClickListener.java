/*
 * On click, runs the "teamupOrInviteOnPick" call obtained from C_2.D with two NodeIds: the
 * decision's user id and the parent tree id of the node's pearl. The result goes through a chain
 * of wrappers. A TaskDispatcher tagged 26 wraps this listener, and the session's
 * pending-notification TeamRequestManager turns it into a task. A MultiCallback tagged 7 wraps
 * that task and is passed as the call's callback.
 */
package app.action;

import app.tree.DecisionNode;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.TreeNode;

import app.activity.BaseFragmentActivity;

import app.loader.TaskDispatcher;

import app.callbacks.MultiCallback;

import app.result.TeamRequestManager;

import app.core.SessionManager;

import com.lansano.api.amf.mobile.DecisionInfoAmf;
import com.google.android.gms.internal.play_billing.C_2;

import android.view.View;

public final class DecisionClickListener implements View.OnClickListener {

    public final BaseFragmentActivity host;
    public final NavigationDispatcher presenter;
    public final TreeNode item;
    public final DecisionInfoAmf decisionInfo;
    public final DecisionNode node;
    public final NodeActionHandler activity;

    public DecisionClickListener(NodeActionHandler activity, DecisionInfoAmf decisionInfo, DecisionNode node, boolean hasTargetTeamDecision, BaseFragmentActivity host, NavigationDispatcher presenter, TreeNode item) {
        this.activity = activity;
        this.decisionInfo = decisionInfo;
        this.node = node;
        this.isTeamup = hasTargetTeamDecision;
        this.host = host;
        this.presenter = presenter;
        this.item = item;
    }

    public final boolean isTeamup;

    @Override
    public void onClick(View v) {
        TeamRequestManager teamupForPick = SessionManager.instance.pollingManager.pendingNotifications;
        // Argument order matters: the user id comes first and the tree id second. Any null link
        // along decisionInfo.user or node.item.pearl.parentTree throws before the call is made.
        Object[] allId       = new Object[] {
                new NodeId(this.decisionInfo.user.userId),
                new NodeId(this.node.item.pearl.parentTree.treeId)
        };
        TaskDispatcher callback      = new TaskDispatcher(this, 26);
        // The TeamRequestManager is read from the session singleton at click time, not at
        // construction.
        NavigationDispatcher taskCompatFl = teamupForPick.createTask(callback);
        MultiCallback api_tc = new MultiCallback(taskCompatFl, 7);
        C_2.D("teamupOrInviteOnPick", api_tc, false).execute(allId);
    }

}
