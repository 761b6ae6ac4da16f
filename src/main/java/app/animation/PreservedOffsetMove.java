package app.animation;

import app.graphics.Entity;
import app.geometry.Point2;

public final class PreservedOffsetMove extends LinearMove {
    @Override
    public final void bind(Entity e) {
        Point2 mPoint2 = offset;
        float f = mPoint2.x;
        float f2 = mPoint2.y;
        super.bind(e);
        mPoint2.x = f;
        mPoint2.y = f2;
    }

    public PreservedOffsetMove(float dur, Point2 pt) {
        super(dur, pt);
    }
}
