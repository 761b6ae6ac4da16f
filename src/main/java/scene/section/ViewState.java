/*
 * Per-node display state. The constructor links it back into the owner's viewState field, so the
 * node and its state point at each other. sectionRef holds the drawn section, which different
 * callers read as a FollowerSection, a FollowerSectionApi or a PageNode.
 */
package scene.section;

import android.graphics.Point;
import app.graph.node.PageNode;
import app.render.alpha.OpacityNode;

public final class ViewState {
    public OpacityNode sectionRef;
    public Point position = new Point();
    public final TreeNode owner;
    public boolean interacting = false;
    public boolean dragging = false;
    public boolean visible = false;
    /** Set while the node must not be drawn; cleared once it may show again. */
    public boolean hidden = false;

    public ViewState(TreeNode treeNode) {
        this.owner = treeNode;
        treeNode.viewState = this;
    }

    public final ControllerNode getOwnerNode() {
        if (this.owner instanceof ControllerNode) {
            return (ControllerNode) this.owner;
        }
        return null;
    }

    /**
     * sectionRef must be a PageNode here.
     */
    public final void release() {
        ((PageNode) this.sectionRef).refreshImage();
    }

    public final void setPosition(int x, int y) {
        // The existing Point is updated in place, so anything holding the position object sees the
        // new values.
        Point point = this.position;
        point.x = x;
        point.y = y;
    }

    @Override
    public final String toString() {
        return ViewState.class.getName();
    }
}
