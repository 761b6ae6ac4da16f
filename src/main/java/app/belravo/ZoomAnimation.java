package app.belravo;

import app.geometry.Point2;

/**
 * Sets a new scale on the viewport and moves it so that the given point stays in place.
 */
public final class ZoomAnimation implements Runnable {

    public final ZoomableViewport view;

    public final Point2 zoomDirection;

    public final float targetScale;

    @Override
    public final void run() {

        // The position is computed from the old scale before setScale. Scale 1 to 2 at point x 100
        // from position 0 moves to -100, which keeps that point in place. Swapping the two calls
        // would give no shift.
        view.setPosition(view.position.x - (targetScale - view.scaleX) * zoomDirection.x
                , view.position.y - (targetScale - view.scaleY) * zoomDirection.y);
         view.setScale(targetScale);

    }

    public ZoomAnimation(final ZoomableViewport view, final Point2 zoomDirection, final float targetScaleVal) {
        this.view = view;
        this.zoomDirection = zoomDirection;
        this.targetScale = targetScaleVal;
    }
}
