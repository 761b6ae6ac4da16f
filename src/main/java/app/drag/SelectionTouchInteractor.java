/*
 * Turns a press, move and release on a section into a tap. onDragBegin records a 40 × 40 box
 * around the section's scene position and the current graph zoom. onMove sets moved once that
 * position leaves the box or the zoom drifts, and onDragEnd reports a tap only if it never did.
 * Every touch is passed on to the data layer. The remaining handler methods do nothing, and the
 * position and scroller getters return null.
 */
package app.drag;

import android.view.MotionEvent;

import app.graphics.Entity;
import app.geometry.Point2;
import app.geometry.Rectangle;
import app.gesture.GraphScroller;
import app.gesture.InteractionManager;
import app.graph.VisualGraph;
import scene.section.FollowerSectionApi;
import scene.section.ViewState;

/**
 * Event handler implementation for touch inputs
 */
public final class SelectionTouchInteractor implements GestureHandler {
    public final InteractionManager context;
    public final VisualGraph editor;
    /**
     * Graph zoom when the touch began; onMove compares the current zoom against it.
     */
    public float startZoom;
    /**
     * Once set, it stays true until the next onDragBegin, so later moves back into the box do not
     * undo it.
     */
    public boolean moved;
    public Rectangle touchArea;

    public SelectionTouchInteractor(VisualGraph editor, InteractionManager context) {
        this.context = context;
        this.editor = editor;
    }

    @Override
    public void onPress(final Point2 dragPosition, final ViewState sectionUnderFinger, final MotionEvent ballotId) {
    }

    /**
     * Remembers the touched area and zoom so later moves can tell a tap from a drag.
     */
    @Override
    public void onDragBegin(final Point2 dragPosition, final ViewState sectionUnderFinger, final MotionEvent data) {
        final Entity node = ((FollowerSectionApi) sectionUnderFinger.sectionRef).asEntity();
        final Entity parent = node.parent;
        Point2 p = node.position;
        final Point2 touchPosition;
        // The box is built around the section's own position, not the finger's position.
        touchPosition = parent.convertLocalToSceneCoordinates(p.x, p.y);

        // For example, a section at (500, 300) gives the box x 480 to 520 and y 280 to 320.
        this.touchArea = new Rectangle(touchPosition.x - 20, touchPosition.y - 20, 40, 40);
        this.startZoom = this.editor.view.graphLayer.getUniformScale();
        this.moved = false;
        // Every touch phase is also passed to the data layer, whether or not it ends as a tap.
        this.editor.view.dataLayer.onTouchDown(data);
    }

    /**
     * Marks the touch as moved once it leaves the touched area or the zoom changes by more than 10%.
     */
    @Override
    public void onMove(final Point2 dragPosition, final ViewState sectionUnderFinger, final MotionEvent data) {
        if (!this.moved) {
            final Entity node = ((FollowerSectionApi) sectionUnderFinger.sectionRef).asEntity();
            final Entity parent = node.parent;
            Point2 p = node.position;
            final Point2 pt;
            pt = parent.convertLocalToSceneCoordinates(p.x, p.y);
            if (Rectangle.contains(this.touchArea, pt)) {
                float zoom = this.editor.view.graphLayer.getUniformScale();
                // For example, a start zoom of 2.0 allows a current zoom between 1.8 and 2.2.
                if (zoom > this.startZoom * 1.1f || zoom < this.startZoom * 0.9f) {
                    this.moved = true;
                }
            } else {
                this.moved = true;
            }
        }
        // Forwarded even after the touch counts as moved.
        this.editor.view.dataLayer.onTouchMove(data);
    }

    /**
     * Reports a tap on the section if the touch has not moved.
     */
    @Override
    public void onDragEnd(final ViewState sectionUnderFinger, final MotionEvent data) {
        this.editor.view.dataLayer.onTouchUp(data);
        if (!this.moved) {
            // Reported only after the data layer has received the touch-up.
            this.context.onNodeTap(sectionUnderFinger);
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public void onTick() {
    }

    @Override
    public void onInput(DragInput pane) {
        // noop
    }

    @Override
    public void stop() {
        // noop
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
        // noop
    }

    @Override
    public void end() {
        // noop
    }

    @Override
    public void flush() {
    }

    /**
     * Returns null, so callers must not rely on a position from this handler.
     */
    @Override
    public Point2 getPosition() {
        // noop
        return null;
    }

    /**
     * This handler never reports motion, so velocity and drag offset are always zero.
     */
    @Override
    public Point2 getVelocity() {
        return Point2.zero();
    }

    @Override
    public Point2 getDragOffset() {
        return Point2.zero();
    }

    @Override
    public GraphScroller getScroller() {
        // noop
        return null;
    }

    @Override
    public String toString() {
        return SelectionTouchInteractor.class.getName();
    }
}
