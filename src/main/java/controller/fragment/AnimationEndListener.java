/*
 * Carries the controller, the fragment, the pop and refresh flags and the end callback from the
 * code that starts a closing animation to PopAfterAnimation, which reads the controller back
 * through this listener.
 */
package controller.fragment;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

import app.animation3.AnimationListenerAdapter;
import app.database.PearlUtils;

import actions.EndListener;

/**
 * Hides the fragment's view once the animation ends, then finishes the pop on the next loop.
 */
public final class AnimationEndListener extends AnimationListenerAdapter {
  public final EndListener callback;
  public final FragmentController controller;
  public final ControlledFragment fragment;
  public final boolean popBack;
  public final boolean refresh;

  public AnimationEndListener(FragmentController controller, ControlledFragment fragment, boolean popBack,
      boolean refresh, EndListener callback) {
    super();
    this.controller = controller;
    this.fragment = fragment;
    this.popBack = popBack;
    this.refresh = refresh;
    this.callback = callback;
  }

  /**
   * The animation argument is never read, so null is accepted; performAnimation calls this
   * directly with null when the remove animation already ran.
   */
  @Override
  public void onAnimationEnd(Animation animation) {
    PearlUtils.toLogString("on animation end");
    if (fragment != null) {
      View v = fragment.I;
      if (v != null) {
        v.setVisibility(View.INVISIBLE);
      }
    }
    // The Handler uses the calling thread's looper, so the pop and the callback run after this
    // animation callback has returned.
    new Handler().post(new PopAfterAnimation(this, fragment, popBack, refresh, callback));
  }

}
