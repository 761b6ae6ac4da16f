package app.team;

import app.database.PearlUtils;
import app.net.ResultCallback;
import app.tree.PearlTree;
import app.tree.SpaceProvider;
import app.tree.TreeNode;
import base.AppCallback;

import com.google.android.gms.internal.play_billing.C_2;

/**
 * Asks to join the team of the tree that node stands for (the candidacy screen's), with the tree
 * the user picked: a team request of type mode about node's tree (whose owner decides on it, as
 * TeamRequestManager's createTeamRequest is about its target) goes to the gateway with the picked
 * tree, and the listener hears the resulting state.
 */
public final class TreePickTask implements ResultCallback {
    public TreeNode node;
    public PearlTree tree;
    public int mode;
    public AppCallback listener;

    public void execute() {
        PearlUtils.toLogString("team request of", node, "into", tree);
        C_2.D("createTeamRequest", this, false).execute(((SpaceProvider) node).getTree().getTreeId(), mode, tree.getTreeId());
    }

    @Override
    public void onSuccess(Object result) {
        listener.onStateChanged(CandidacyState.REQUEST_SENT_PT);
    }

    @Override
    public void fail(Exception e) {
        PearlUtils.toLogString("team request failed", e);
        listener.onStateChanged(CandidacyState.ERROR);
    }
}
