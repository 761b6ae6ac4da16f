/*
 * Handles the outcome of a user sync. Failures go straight to the listener. A completed sync
 * starts a SyncSaveTask that stores the results in the cache, with this runner as its owner, so
 * the task can read the association inputs and notify the listener once saving ends.
 */
package app.cache.sync;

import app.tree.view.SyncResultListener;

import com.lansano.api.amf.tree.sync.UserSyncOutputAmf;

import flex.messaging.io.ArrayCollection;

import java.util.List;

public final class UserSyncRunner extends ServiceResultHandler {

    public final List associationInputs;
    public final SyncResultListener listener;

    public UserSyncRunner(final List theAssoInputs, final SyncResultListener theListener) {
        super(1);
        associationInputs = theAssoInputs;
        listener = theListener;
    }

    @Override
    public final void fail(final Exception t) {
        listener.fail(t);
    }

    @Override
    public final void onSyncCompleted(final List theAssociationSyncs, final UserSyncOutputAmf theSyncOutput, final ArrayCollection theEditos, final ArrayCollection theEditoIds, final long theRevision,
                                      final int thePearlCount, final List theExtraEntries, final int resultCount) {
        final SyncSaveTask task = new SyncSaveTask(this, theSyncOutput, theAssociationSyncs, theEditos, theEditoIds, theRevision, thePearlCount, theExtraEntries, resultCount);
        // The listener is notified only when the save task finishes, not here.
        task.execute(new Void[0]);
    }
}
