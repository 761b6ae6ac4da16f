package app.action;

import app.activity.BaseFragmentActivity;

/**
 * An action run from a menu or a button on an activity. The alternate action runs the main one
 * unless a handler gives it its own behaviour.
 */
public abstract class ActionHandler {

    public abstract void performAction(BaseFragmentActivity activity);

    public void performAlternateAction(BaseFragmentActivity activity) {
        performAction(activity);
    }
}
