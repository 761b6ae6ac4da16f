/*
 * TreeCallback whose load success and error handlers both do nothing, for callers that must pass
 * one but use neither outcome.
 */
package app.sync;

import app.tree.loading.TreeCallback;
import app.tree.NodeId;
import app.tree.PearlTree;

public final class NullErrorCallback implements TreeCallback {

    public NullErrorCallback() {
    }

    @Override
    public final void onTreeLoadError(Exception exception, NodeId nodeId) {
    }

    @Override
    public final void onTreeLoaded(PearlTree pearlTree) {
		//Do Nothing
    }
}
