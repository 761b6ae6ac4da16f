package app.tween;

import app.ui2.Indicator;

/**
 * A BaseTween that plays one action: either set later in source, or given here.
 */
public class TweenStep extends BaseTween {
    public TweenStep(int kind, float duration) {
        super(kind, duration);
    }

    /** Plays action over its own duration. */
    public TweenStep(Indicator action) {
        this(0, action.scale);
        this.source = action;
    }
}
