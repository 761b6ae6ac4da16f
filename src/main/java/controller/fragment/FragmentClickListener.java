/*
 * Click listener that calls its fragment's popBackStack; action 0 and every other action code take
 * the same path.
 */
package controller.fragment;

import android.view.View;

public final class FragmentClickListener implements View.OnClickListener {

  public final int action;
  public final ControlledFragment fragment;

  public FragmentClickListener(ControlledFragment fragment, int action) {
    this.action = action;
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    switch (action) {
      case 0:
        fragment.popBackStack();
        break;
      default:
        fragment.popBackStack();
        break;
    }
  }
}
