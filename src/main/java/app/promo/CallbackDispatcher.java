package app.promo;

import app.animation2.AnimationCallback;
import app.animation2.LayoutAction;

/**
 * The end of a layout's fade-in group: the layout has no pending animation left and ends as its
 * travel animation would.
 */
public final class CallbackDispatcher implements AnimationCallback {
    public final Object target;
    public final int kind;

    public CallbackDispatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd() {
        LayoutAction action = (LayoutAction) target;
        action.pendingAnimation = null;
        new app.version.Dispatcher(action, 25).onAnimationEnd();
    }
}
