package app.drag;

/**
 * The steps of a drag, as a section-moving interactor receives them.
 */
public interface DragCallback {
    void onTouchBegin();

    void onDragStart();

    void onDragMove();

    void onDragInput(DragInput input);

    void onDragIdle();

    void onDragEnd();

    void onDragCancel();

    void setDragRegion(DragRegion region);
}
