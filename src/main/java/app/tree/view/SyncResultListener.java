package app.tree.view;

import app.cache.sync.ServiceResultHandler;
import app.sync.AssociationSyncResult;
import app.sync.SyncRequest;

import com.lansano.api.amf.tree.sync.UserSyncOutputAmf;

import flex.messaging.io.ArrayCollection;

import java.util.List;

/**
 * Takes the gateway's answer to a sync request (syncAssociationsBigId): the associations' outputs
 * go to the request as its result, and the request announces success (state 3). A failure or a
 * time-out announces state 4.
 */
public final class SyncResultListener extends ServiceResultHandler {
    public final SyncRequest request;

    public SyncResultListener(SyncRequest request) {
        super(1);
        this.request = request;
    }

    @Override
    public void onSyncCompleted(List associationSyncs, UserSyncOutputAmf syncOutput, ArrayCollection editos,
            ArrayCollection editoIds, long revision, int pearlCount, List extraEntries, int resultCount) {
        AssociationSyncResult result = new AssociationSyncResult();
        // One output per association of the request, in the request's order.
        result.outputs = associationSyncs;
        result.hasResults = associationSyncs != null && !associationSyncs.isEmpty();
        result.version = revision;
        request.syncResult = result;
        request.setState(3);
    }

    @Override
    public void onError() {
        request.setState(4);
    }

    @Override
    public void onTimeout() {
        request.setState(4);
    }
}
