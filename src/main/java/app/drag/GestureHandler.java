/*
 * Contract shared by DragGestureController and DragGestureHandler: touch phases arrive as
 * onDragBegin, onMove and onDragEnd, ticks arrive as onTick, and callers read position, velocity,
 * drag offset and the optional scroller back.
 */
package app.drag;

import android.view.MotionEvent;
import app.gesture.GraphScroller;
import app.geometry.Point2;
import scene.section.ViewState;

public interface GestureHandler
{
    void cancel();

    void stop();

    void onInput( DragInput input );

    GraphScroller getScroller();

    void onTick();

    void end();

    void onMove(Point2 position, ViewState viewState, MotionEvent event);

    Point2 getPosition();

    void flush();

    Point2 getVelocity();

    void onPress(Point2 position, ViewState viewState, MotionEvent event);

    void onDragBegin(Point2 position, ViewState viewState, MotionEvent event);

    void setScrollEnabled( boolean s );

    void onDragEnd(ViewState viewState, MotionEvent event);

    /** How far the finger has moved since the touch began. */
    Point2 getDragOffset();
}
