package app.tween;

import app.animation3.Action;
import app.graphics.Entity;
import app.ui2.Indicator;

/**
 * An Action whose maker puts the one action to play in source (kind 0), over that action's
 * duration.
 */
public class BaseTween extends Action {
    public Indicator source;

    public BaseTween(int kind, float duration) {
        super(kind, duration);
    }

    @Override
    public void bind(Entity e) {
        // The action to play is the one set in source.
        if (source != null) {
            tween = source;
        }
        super.bind(e);
    }
}
