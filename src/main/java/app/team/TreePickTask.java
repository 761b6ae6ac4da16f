package app.team;

import app.database.PearlUtils;
import app.net.ResultCallback;
import app.tree.PearlTree;
import app.tree.TreeNode;
import base.AppCallback;

import com.google.android.gms.internal.play_billing.C_2;

/**
 * Asks the owner of tree to let node in, when a tree is picked into a team (or moves into one from
 * the candidacy screen): a team request of
 * type mode goes to the gateway, and the listener hears the resulting state.
 */
public final class TreePickTask implements ResultCallback {
    public TreeNode node;
    public PearlTree tree;
    public int mode;
    public AppCallback listener;

    public void execute() {
        PearlUtils.toLogString("team request of", node, "into", tree);
        C_2.D("createTeamRequest", this, false).e(tree.getTreeId(), mode, null);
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
