package app.animation;

/**
 * An Animation made empty, whose maker then sets the action to play in indicator.
 */
public class Tween extends Animation {
    public Tween(int kind, float duration) {
        super(kind, duration);
    }
}
