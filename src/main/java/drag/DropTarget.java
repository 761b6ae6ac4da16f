package drag;

import app.drag.DragInput;
import app.pearl.layout.PearlDropTarget;

/**
 * A node that dragged pearls can be dropped on.
 */
public interface DropTarget extends DragInput {
    boolean canDrop(PearlDropTarget target);

    /** The drag comes over this target; completion runs when its animation ends. */
    void beginDrop(Completion completion);

    /** The drag leaves this target; completion runs when its animation ends. */
    void endDrop(Completion completion);
}
