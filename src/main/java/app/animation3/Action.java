package app.animation3;

import java.util.Collection;
import java.util.Collections;

import app.animation.TimedAction;
import app.graphics.Entity;
import app.ui2.Indicator;

/**
 * An action that plays other actions over its duration. Kind 0 plays the one action in tween on
 * the entity this action runs on. Kind 1 plays every action of the set in tween at once, each on
 * the entity in its own target (set before the group starts); the group lasts as long as its
 * longest action, which its maker keeps in scale.
 */
public class Action extends TimedAction {
    public final int kind;
    public Object tween;

    public Action(int kind, float duration) {
        super(duration);
        this.kind = kind;
    }

    /** Plays the one action, over its own duration. */
    public Action(Indicator tween) {
        this(0, tween.scale);
        this.tween = tween;
    }

    private Collection children() {
        if (tween == null) {
            return Collections.emptyList();
        }
        return kind == 1 ? (Collection) tween : Collections.singletonList(tween);
    }

    @Override
    public void bind(Entity e) {
        super.bind(e);
        for (Object item : children()) {
            Indicator child = (Indicator) item;
            child.bind(kind == 1 ? child.target : e);
        }
    }

    /**
     * Each action gets the share of its own duration that has gone by: at 0.3 s of a 0.4 s group,
     * a 0.3 s action is at 1 and a 0.4 s one at 0.75. An action of no duration is at 1 at once.
     */
    @Override
    public void setOffset(float f) {
        float time = f * scale;
        for (Object item : children()) {
            Indicator child = (Indicator) item;
            child.setOffset(child.scale > time ? time / child.scale : 1.0f);
        }
    }

    @Override
    public void reset() {
        for (Object item : children()) {
            ((Indicator) item).reset();
        }
    }
}
