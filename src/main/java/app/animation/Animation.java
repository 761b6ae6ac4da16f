package app.animation;

import app.animation3.Action;
import app.graphics.Entity;
import app.ui2.Indicator;

/**
 * An Action whose maker puts the one action to play in indicator (kind 0), over that action's
 * duration.
 */
public class Animation extends Action {
    public Indicator indicator;

    public Animation(int kind, float duration) {
        super(kind, duration);
    }

    @Override
    public void bind(Entity e) {
        // The action to play is the one set in indicator.
        if (indicator != null) {
            tween = indicator;
        }
        super.bind(e);
    }
}
