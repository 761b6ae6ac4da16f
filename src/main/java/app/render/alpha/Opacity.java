/*
 * Own opacity, a cached result scaled by ancestors, and invalidation.
 */
package app.render.alpha;

public interface Opacity {
    void setOpacity(int opacity);

    void invalidate();

    int getComputedOpacity();

    int getOpacity();
}
