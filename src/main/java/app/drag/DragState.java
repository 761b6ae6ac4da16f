package app.drag;

/**
 * Phases of a drag gesture.
 */
public enum DragState {
    WAITING,
    /**
     * Only in this phase does SelectionRunnable promote the drag to multiple nodes.
     */
    DRAGGING_ONE_AND_WAITING_FOR_MULTIPLE,
    DRAGGING_ONE,
    DRAGGING_MULTIPLE,
    SCROLLING;
}
