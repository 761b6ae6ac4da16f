package app.team;

import app.database.PearlUtils;
import app.geometry.Point2D;
import app.net.ResultCallback;
import app.pick.PickStateCallback;
import app.result.RequestState;
import app.tree.PearlTree;
import app.tree.TreeNode;

import com.google.android.gms.internal.play_billing.C_2;

/**
 * Carries the request into TeamAcceptCandidacyFragment, which asserts that its params are this
 * type. Built without a request state, it is a candidacy to send: asking the owner of tree to let
 * the picked node in (type is the request type); callback hears the resulting state.
 */
public final class CandidacyRequest extends Point2D implements ResultCallback {
    public final RequestState request;
    public TreeNode node;
    public PearlTree tree;
    public int type;
    public PickStateCallback callback;

    public CandidacyRequest(RequestState requestState) {
        super(7, 5);
        this.request = requestState;
    }

    public CandidacyRequest() {
        this(null);
    }

    public void send() {
        PearlUtils.toLogString("send candidacy of", node, "to", tree);
        C_2.D("createTeamRequest", this, false).execute(tree.getTreeId(), type, null);
    }

    @Override
    public void onSuccess(Object result) {
        callback.onCallbackResult(CandidacyState.REQUEST_SENT_PT);
    }

    @Override
    public void fail(Exception e) {
        PearlUtils.toLogString("candidacy failed", e);
        callback.onCallbackResult(CandidacyState.ERROR);
    }
}
