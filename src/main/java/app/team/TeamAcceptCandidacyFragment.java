/*
 * Controls the screen where a team candidacy or invitation is answered: it keeps the node and the
 * request state from a CandidacyRequest, holds the busy and closed flags that its fragment and
 * click listener use, and launches TeamCandidacyFragment for its controller id.
 */
package app.team;

import android.app.Activity;
import android.os.Bundle;

import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.geometry.Point2D;
import nodeinfo.NodeInfo;
import app.result.RequestState;
import app.tree.AssociationUser;
import app.tree.TreeNode;
import app.ui.ViewUtils;
import controller.fragment.FragmentController;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

public final class TeamAcceptCandidacyFragment extends FragmentController {
    public final RequestState request;
    public boolean busy = false;
    public NodeInfo nodeInfo;
    public boolean closed = false;
    public final TreeNode node;

    public TeamAcceptCandidacyFragment(Activity activity, TreeNode treeNode, Point2D params) {
        super("TeamAcceptCandidacyFragment", ViewUtils.createPanelConfig(treeNode, activity));
        // Any other params type fails here, and only the request state is kept; node and tree of
        // the CandidacyRequest are not read.
        Assertions.checkTrue(params instanceof CandidacyRequest);
        CandidacyRequest candidacyRequest = (CandidacyRequest) params;
        this.node = treeNode;
        this.request = candidacyRequest.request;
    }

    @Override
    public final void onNavigate(int i, BaseFragmentActivity baseFragmentActivity) {
        Bundle bundle = c0_2.k(i, "CONTROLLER_ID");
        TeamCandidacyFragment fragment = new TeamCandidacyFragment();
        fragment.W(bundle);
        C_2.c(fragment, baseFragmentActivity, android.R.id.content, "TeamAcceptCandidacyFragment");
    }

    public final AssociationUser getRequest() {
        // The pending owner is shown when set; otherwise the author's world tree stands in.
        return this.request.pendingOwner == null ? this.request.authorId.getWorldTree() : this.request.pendingOwner;
    }
}
