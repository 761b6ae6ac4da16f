package app.customize;

import app.loader.CachedRequest;
import scene.section.ControllerNode;
import scene.section.FollowerSection;

import java.util.ArrayList;

/**
 * The request is the first listener node, or null when the list is empty.
 */
public final class TransformTarget extends CachedRequest {
    public FollowerSection resultHolder;

    @Override
    public final ControllerNode getRequest() {
        if (!((ArrayList) this.listeners).isEmpty()) {
            return (ControllerNode) ((ArrayList) this.listeners).get(0);
        }
        return null;
    }

    // A transform target only holds the section being turned into a tree and its nodes: nothing
    // loads it and nothing aborts it.

    @Override
    public final void load(Object obj) {
    }

    @Override
    public final void onAbort() {
    }
}
