/*
 * Rebuilds a color filter and an alpha on the wrapped drawable each time the view's state set
 * changes. Both are read fresh from the state array, so a release clears the tint and re-enabling
 * restores full opacity.
 */
package drawables;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * Wraps a button's drawable so that the button shows its states by itself: darker while
 * pressed, half transparent while disabled.
 */
public final class ResourceAwareDrawable extends DrawableWrapper {
    public final Resources resources;

    public ResourceAwareDrawable(Drawable drawable, Resources resources) {
        super(drawable);
        this.resources = resources;
    }

    @Override
    public boolean isStateful() {
        // Returning true is what makes the view pass its states to onStateChange; without it the
        // wrapped drawable never gets tinted.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean pressed = false;
        // Starting false means a state set without state_enabled, an empty one included, draws at
        // alpha 128.
        boolean enabled = false;
        for (int s : state) {
            if (s == android.R.attr.state_pressed) {
                pressed = true;
            } else if (s == android.R.attr.state_enabled) {
                enabled = true;
            }
        }
        Drawable inner = getDrawable();
        if (inner != null) {
            if (pressed) {
                // Multiplying by gray (0x888888) scales each channel to about 53%: white 255
                // becomes 136.
                inner.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            } else {
                inner.clearColorFilter();
            }
            inner.setAlpha(enabled ? 255 : 128);
        }
        invalidateSelf();
        // Always reporting a change makes the view redraw even when the states are unchanged.
        return true;
    }
}
