package app.sync;

import app.tree.view.SyncManager;

/**
 * The content's view of the synchronization: whether a sync is running, and a call to sync after a
 * local change.
 */
public final class ContentManager {
    public static final ContentManager instance = new ContentManager();

    public final SyncState syncManager = new SyncState();

    /** Reads the session's sync controller each time, so it works before the controller exists. */
    public static final class SyncState {
        public boolean isBusy() {
            SyncController controller = SyncManager.syncController;
            // Edits not sent yet count: a tree released now would be sent without its items.
            return controller != null && (controller.currentRequest != null || controller.pendingChanges.hasChanges()
                    || controller.tracker.hasPendingWork());
        }
    }

    /** The content changed here (a note was published): a synchronization is tried. */
    public void invalidate() {
        SyncController controller = SyncManager.syncController;
        if (controller != null) {
            controller.scheduler.trySynchronize();
        }
    }
}
