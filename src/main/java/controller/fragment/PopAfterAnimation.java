/*
 * Runs the tail of a closing animation after AnimationEndListener posts it. It clears the
 * fragment's animating flag and runs its cleanup, then pops through the listener's controller when
 * popBack is set. Finally it marks the controller ready and notifies the callback.
 */
package controller.fragment;

import actions.EndListener;

/**
 * Runnable that pops the current fragment after its back animation ends
 */
public final class PopAfterAnimation implements Runnable {

  public final EndListener callback;
  public final ControlledFragment fragment;
  public final AnimationEndListener listener;
  public final boolean popBack;
  public final boolean refresh;

  public PopAfterAnimation(AnimationEndListener listener, ControlledFragment fragment, boolean popBack,
      boolean refresh, EndListener callback) {
    this.listener = listener;
    this.fragment = fragment;
    this.popBack = popBack;
    this.refresh = refresh;
    this.callback = callback;
  }

  @Override
  public void run() {
    FragmentController controller = listener.controller;
    // Nothing happens when the fragment is null or already idle, so a second run finds the flag
    // cleared and does not pop twice.
    if (fragment != null && fragment.animating) {
      fragment.setAnimating(false);
      fragment.onAnimationCleanup();
      if (popBack) {
        controller.popBack(refresh);
      }
      controller.ready = true;
      if (callback != null) {
        callback.notifyEnd();
      }
    }
  }
}
