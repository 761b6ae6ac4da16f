/*
 * Ends a fragment's opening animation: playAppearAnimation creates it for the animated view, and
 * it then clears the fragment's animating flag and passes that view to onOpenAnimationEnd.
 */
package controller.fragment;

import android.view.View;
import android.view.animation.Animation;

import app.animation3.AnimationListenerAdapter;
import app.database.PearlUtils;

public final class OpenAnimationListener extends AnimationListenerAdapter {
  public final ControlledFragment fragment;
  public final View view;

  public OpenAnimationListener(ControlledFragment fragment, View view) {
    this.fragment = fragment;
    this.view = view;
  }

  /**
   * Ends the opening animation and notifies the fragment.
   */
  @Override
  public void onAnimationEnd(Animation animation) {
    PearlUtils.logSingle("onAnimationEnd");
    // The flag guard means onOpenAnimationEnd runs only while the flag is set; once the flag is
    // cleared, only a log line is written.
    if (fragment.animating) {
      fragment.setAnimating(false);
      fragment.onOpenAnimationEnd(view);
    } else {
      PearlUtils.toLogString("onAnimationEnd called but the animation was not animating");
    }
  }
}
