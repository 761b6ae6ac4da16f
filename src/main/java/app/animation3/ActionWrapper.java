package app.animation3;

/**
 * An Action made empty, whose maker then puts the action to play in tween (kind 0, with that
 * action's duration).
 */
public class ActionWrapper extends Action {
    public ActionWrapper(int kind, float duration) {
        super(kind, duration);
    }
}
