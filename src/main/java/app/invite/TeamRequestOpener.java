package app.invite;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch.TreeManager;
import app.result.RequestCallback;
import app.result.RequestState;
import app.result.ResultCode;
import app.team.CandidacyRequest;
import app.tree.PearlTree;
import app.ui.ViewUtils;

/**
 * Opens a team request once the gateway has loaded it: the candidacy panel (accept or refuse)
 * opens on the root of the tree the request is about. A tree that is not loaded opens nothing.
 */
public final class TeamRequestOpener implements RequestCallback {

    @Override
    public void onSuccess(ResultCode code, RequestState state) {
        // The trees loaded are cached by the navigation manager's tree manager (as AppServices.loadTree reads them).
        PearlTree tree = ((TreeManager) SessionManager.instance.getNavigationManager().tertiary).getCachedTree(state.itemId);
        if (tree == null) {
            PearlUtils.toLogString("team request tree not loaded", state.itemId);
            return;
        }
        ViewUtils.postPearlWindowOpening(tree.getRootNode(), new CandidacyRequest(state), 1, 0, false);
    }

    @Override
    public void onFailure(ResultCode code) {
        PearlUtils.toLogString("team request not loaded", code);
    }
}
