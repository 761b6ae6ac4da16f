/*
 * Callbacks a drag strategy receives as a node drag starts, updates, ticks, ends or is cancelled.
 */
package app.drag;

public interface DragCallbacks
{
    void cancel();

    void stop();

    void onInput( DragInput input );

    void onTick();

    void onDragEnd();

    void onDragUpdate();

    void onDragBegin();

    void onDragStart(DragRegion region );
}
