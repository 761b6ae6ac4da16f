/*
 * Base for actions that run for a fixed time: update adds elapsed time and passes the fraction
 * elapsed / scale, clamped to 1, to setOffset, with scale used as the duration.
 */
package app.animation;

import app.graphics.Entity;
import app.ui2.Indicator;

public abstract class TimedAction extends Indicator {
    public boolean pending;
    public float elapsed;

    public TimedAction(float dur) {
        super(dur);
        if (dur == 0.0f) {
            // A zero duration would divide by zero in update.
            scale = 1.0E-6f;
        }
        elapsed = 0.0f;
        pending = true;
    }

    @Override
    public final boolean isEnabled() {
        return elapsed >= scale;
    }

    @Override
    public void bind(Entity e) {
        source = e;
        target = e;
        elapsed = 0f;
        pending = true;
    }

    @Override
    public final void update(float f) {
        // The first update after bind ignores its delta, so the action starts at offset 0.
        if (pending) {
            pending = false;
            elapsed = 0f;
        } else {
            elapsed += f;
        }
        setOffset(Math.min(1f, elapsed / scale));
    }
}
