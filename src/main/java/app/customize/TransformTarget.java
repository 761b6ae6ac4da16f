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
}
