package app.animation;

import app.graphics.Entity;

/**
 * Scales the source from its scale at bind time to endScale. x and y are the pivot, as a fraction
 * of the size ((0.5, 0.5) is the centre), set on the source when the action binds.
 */
public class ScaleTo extends TimedAction {
    public final float endScale;
    public float startScale;
    public float x;
    public float y;

    public ScaleTo(float dur, float endScale) {
        super(dur);
        this.endScale = endScale;
    }

    @Override
    public void bind(Entity target) {
        super.bind(target);
        startScale = source.getUniformScale();
        source.setScale(x, y);
    }

    @Override
    public void setOffset(float f) {
        source.setScale(startScale + (endScale - startScale) * f);
    }
}
