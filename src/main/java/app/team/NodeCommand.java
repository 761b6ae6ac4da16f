package app.team;

import app.database.PearlUtils;
import app.net.ResultCallback;
import app.tree.AbstractNoteNode;
import base.AppCallback;

import com.google.android.gms.internal.play_billing.C_2;

/**
 * Asks to join the team of the tree that node stands for: a team request of type mode (with extra
 * as its last argument) goes to the gateway, and the handler hears the resulting state.
 */
public final class NodeCommand implements ResultCallback {
    public AbstractNoteNode node;
    public Object extra;
    public int mode;
    public AppCallback handler;

    public void execute() {
        PearlUtils.toLogString("team request into", node);
        C_2.D("createTeamRequest", this, false).execute(node.note.getTreeId(), mode, extra);
    }

    @Override
    public void onSuccess(Object result) {
        handler.onStateChanged(CandidacyState.REQUEST_SENT_PT);
    }

    @Override
    public void fail(Exception e) {
        PearlUtils.toLogString("team request failed", e);
        handler.onStateChanged(CandidacyState.ERROR);
    }
}
