/*
 * A LinearMove whose bind keeps the offset held before binding instead of recomputing it from the
 * destination, so the entity moves by that offset from its current position.
 */
package app.animation;

import app.graphics.Entity;
import app.geometry.Point2;

public final class PreservedOffsetMove extends LinearMove {
    @Override
    public final void bind(Entity e) {
        Point2 mPoint2 = offset;
        float offsetX = mPoint2.x;
        float offsetY = mPoint2.y;
        super.bind(e);
        mPoint2.x = offsetX;
        mPoint2.y = offsetY;
    }

    public PreservedOffsetMove(float dur, Point2 pt) {
        super(dur, pt);
    }
}
