package app.invite;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch.TreeManager;
import app.result.RequestCallback;
import app.result.RequestState;
import app.result.ResultCode;
import app.team.CandidacyRequest;
import app.tree.AssociationUser;
import app.tree.PearlTree;
import app.tree.loading.LoadListener;
import app.tree.loading.TreeLoadRequest;
import app.ui.ViewUtils;

/**
 * Opens a team request once the gateway has loaded it: the candidacy panel (accept or refuse)
 * opens on the root of the tree the request is about, loaded first when the app does not hold it
 * loaded (an invitation into another user's tree, or a sub-tree of the user's own not opened yet).
 */
public final class TeamRequestOpener implements RequestCallback, LoadListener {
    private RequestState request;

    @Override
    public void onSuccess(ResultCode code, RequestState state) {
        this.request = state;
        // The trees loaded are cached by the navigation manager's tree manager (as AppServices.loadTree reads them); one
        // held with its pearls not loaded (a sub-tree known from the hierarchy) is loaded too: its root's title comes with them.
        PearlTree tree = ((TreeManager) SessionManager.instance.getNavigationManager().tertiary).getCachedTree(state.itemId);
        if (tree == null || !tree.isLoaded()) {
            new TreeLoadRequest(state.parentOwner.getAssociationId(), state.itemId, this, false).load();
            return;
        }
        onLoaded(tree);
    }

    @Override
    public void onLoaded(PearlTree tree) {
        // The panel (TeamCandidacyFragment) words an invitation, which the tree's owner sent, apart from a
        // candidacy, sent to him; it reads which from the association it shows (TeamAcceptCandidacyFragment.getRequest).
        AssociationUser asking = request.pendingOwner == null ? request.authorId.getWorldTree() : request.pendingOwner;
        asking.invitation = request.parentOwner != null && request.authorId.key.equals(request.parentOwner.getOwnerId());
        ViewUtils.postPearlWindowOpening(tree.getRootNode(), new CandidacyRequest(request), 1, 0, false);
    }

    @Override
    public void onFailed() {
        PearlUtils.toLogString("team request tree not loaded", request.itemId);
    }

    @Override
    public void onFailure(ResultCode code) {
        PearlUtils.toLogString("team request not loaded", code);
    }
}
