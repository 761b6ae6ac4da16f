/*
 * Animates an entity's scaleY and scaleX from their values at bind time to one shared target,
 * interpolating linearly with the progress passed to setOffset.
 */
package app.animation;

import app.graphics.Entity;

public class TranslateTo extends TimedAction {
    public float deltaX;
    public float deltaY;
    public final float targetX;
    public final float targetY;
    public float startX;
    public float startY;

    public TranslateTo(float dur, float dest) {
        super(dur);
        targetX = dest;
        targetY = dest;
    }

    @Override
    public void bind(Entity target) {
        super.bind(target);
        startX = source.scaleY;
        startY = source.scaleX;
        deltaX = targetX - startX;
        deltaY = targetY - startY;
    }

    @Override
    public void setOffset(float f) {
        source.setScaleY((deltaX * f) + startX);
        Entity entity = source;
        entity.scaleX = (deltaY * f) + startY;
        // scaleX is written directly rather than through a setter, so both dirty flags are raised
        // here.
        entity.localMatrixDirty = true;
        entity.glMatrixDirty = true;
    }
}
