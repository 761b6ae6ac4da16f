package drag;

import app.pearl.layout.PearlDropTarget;

/**
 * Told when a drag over a target starts, moves and ends; completion runs when the animation
 * ends.
 */
public interface DragListener {
    /** @return whether the drop on the target is allowed */
    boolean onDragMoved(PearlDropTarget target);

    void onDragStarted(DropCompletion completion);

    void onDragEnded(DropCompletion completion);
}
