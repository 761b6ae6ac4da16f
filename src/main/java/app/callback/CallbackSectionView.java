package app.callback;

import app.database.PearlUtils;
import base.AppCallback;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.loading.TreeCallback;

/**
 * Waits for a tree load and carries its receivers and a kind. Kind 3: the tree that holds an alias
 * has arrived, so the waiting step (second, an AppCallback) runs again; first is the command of
 * that step.
 */
public final class CallbackSectionView implements TreeCallback {
    public final int kind;
    public final Object first;
    public final Object second;

    public CallbackSectionView(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onTreeLoaded(PearlTree pearlTree) {
        PearlUtils.toLogString("tree loaded", pearlTree);
        ((AppCallback) second).onDone();
    }

    @Override
    public void onTreeLoadError(Exception exc, NodeId nodeId) {
        PearlUtils.logTagged(exc, "unable to load tree " + nodeId);
    }
}
