package app.viewer;

/**
 * Told by TapTouchListener when a view is tapped (not scrolled, not held).
 */
public interface TapHandler {
    void onTap();
}
