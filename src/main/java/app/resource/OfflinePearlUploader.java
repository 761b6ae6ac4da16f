package app.resource;

import app.tree.EditablePage;
import app.tree.PendingState;

/**
 * The state of a pearl made offline while it is turned into a page: loading until it is ready
 * (loaded, with its page) or has failed. update tells the listener, if any, that the state moved.
 */
public final class OfflinePearlUploader {
    public boolean loading = true;
    public boolean loaded;
    public boolean failed;
    public EditablePage page;
    public PendingState pageBuilder;
    public Runnable listener;

    public void update() {
        if (listener != null) {
            listener.run();
        }
    }
}
