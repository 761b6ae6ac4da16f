/*
 * Per-axis scroll settings; ScrollPhysics reads mode, elasticScale and sign in recordInput and
 * steps in advanceAnimation.
 */
package app.gesture;

public final class ScrollConfig {
    public float elasticScale;
    public ScrollMode mode;
    public float friction;
    public float maxValue;
    public float minValue;
    public boolean isElastic;
    public int steps;
    public float range;
    public boolean isLocked;
    public float sign;

    @Override
    public final String toString() {
        return ScrollConfig.class.getName();
    }
}
