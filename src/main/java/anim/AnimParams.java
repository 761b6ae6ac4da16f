package anim;

import actions.ActionList;

/**
 * The animation parameters handed to a fragment, as an action list; none() plays nothing.
 */
public class AnimParams extends ActionList {
    public static AnimParams none() {
        return new AnimParams();
    }

    public static AnimParams voidPlaceholder() {
        return new AnimParams();
    }
}
