package app.animation;

import app.geometry.Point2;
import app.graphics.Entity;

/**
 * Scales the source from its scale at bind time to endScale around a pivot (x, y): a fraction of
 * the size ((0.5, 0.5) is the centre), or, outside 0..1, a point of the scene such as the finger.
 * The pivot is used only while the action runs; at the end the source's own pivot is back.
 */
public class ScaleTo extends TimedAction {
    public final float endScale;
    public float startScale;
    public float x;
    public float y;
    private float oldX;
    private float oldY;

    public ScaleTo(float dur, float endScale) {
        super(dur);
        this.endScale = endScale;
    }

    @Override
    public void bind(Entity target) {
        super.bind(target);
        startScale = source.getUniformScale();
        oldX = source.scale.x;
        oldY = source.scale.y;
        float fx = x;
        float fy = y;
        if ((fx < 0f || fx > 1f || fy < 0f || fy > 1f) && source.size.x > 0f && source.size.y > 0f) {
            Point2 local = source.convertSceneToLocalCoordinates(fx, fy);
            fx = local.x / source.size.x;
            fy = local.y / source.size.y;
        }
        movePivot(fx, fy);
    }

    @Override
    public void setOffset(float f) {
        source.setScale(startScale + (endScale - startScale) * f);
        if (f >= 1f) {
            movePivot(oldX, oldY);
        }
    }

    /** Sets the pivot fraction and shifts the position by as much, so nothing moves on screen. */
    private void movePivot(float fx, float fy) {
        Entity e = source;
        // Without useRotationCenter the matrix also translates by the pivot itself.
        float kx = e.useRotationCenter ? e.scaleX : e.scaleX - 1f;
        float ky = e.useRotationCenter ? e.scaleY : e.scaleY - 1f;
        float dx = (fx * e.size.x - e.rotationCenter.x) * kx;
        float dy = (fy * e.size.y - e.rotationCenter.y) * ky;
        e.setScale(fx, fy);
        e.setPosition(e.position.x + dx, e.position.y + dy);
    }
}
