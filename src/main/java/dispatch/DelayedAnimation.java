package dispatch;

import app.collection2.AnimatedFragment;
import app.core.SessionManager;

/**
 * Leaves an animated fragment once its exit delay has passed: its screen closes through its
 * controller, which pops the fragment and unregisters the controller (a screen closed meanwhile
 * stays closed). next is the fragment the exit was asked for (null when none); exitAction is kept
 * as given.
 */
public final class DelayedAnimation implements Runnable {
    public final AnimatedFragment fragment;
    public final AnimatedFragment next;
    public final boolean exitAction;

    public DelayedAnimation(AnimatedFragment fragment, AnimatedFragment next, boolean exitAction) {
        this.fragment = fragment;
        this.next = next;
        this.exitAction = exitAction;
    }

    @Override
    public void run() {
        SessionManager.instance.executor.closeFragment(fragment.controller.tag);
    }
}
