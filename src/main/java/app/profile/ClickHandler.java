/*
 * Maps a fixed action code to one static navigation step when a view is clicked, and keeps no
 * state besides that code.
 */
package app.profile;

import android.view.View;

import app.core.SessionManager;
import controller.fragment.ControlledFragment;
import dropzone.DestinationLoader;
import panel.ReturnToGLActivityAction;
import app.net2.DrawableUtils;

/**
 * Actions 1, 11, 12 and 14 return to the tree screen, 3 empties the dropzone (DestinationLoader 0)
 * and then returns to it, and 10 closes the current panel. Action 0 also hides the keyboard. Every other value, including any
 * above 17, turns back navigation off.
 */
public final class ClickHandler implements View.OnClickListener {
   /**
    * Set at construction, this code alone decides what onClick does.
    */
   public final int action;

   public ClickHandler(int action) {
      this.action = action;
   }

   @Override
   public void onClick(View view) {
      switch(this.action) {
      case 0:
         // The keyboard is hidden using the clicked view before back navigation is turned off.
         DrawableUtils.hideKeyboard(view);
         ControlledFragment.setBackNavigation(false);
         return;
      case 1:
         ReturnToGLActivityAction.returnToGl();
         return;
      case 2:
         ControlledFragment.setBackNavigation(false);
         return;
      case 3:
         // Here the return step is passed as a kind 0 ReturnToGLActivityAction to
         // DestinationLoader.show rather than called directly, as it is for actions 1, 11, 12 and
         // 14.
         DestinationLoader.show(new ReturnToGLActivityAction(0));
         return;
      case 4:
         ControlledFragment.setBackNavigation(false);
         return;
      case 5:
         ControlledFragment.setBackNavigation(false);
         return;
      case 6:
         ControlledFragment.setBackNavigation(false);
         return;
      case 7:
         ControlledFragment.setBackNavigation(false);
         return;
      case 8:
         ControlledFragment.setBackNavigation(false);
         return;
      case 9:
         ControlledFragment.setBackNavigation(false);
         return;
      case 10:
         // Needs SessionManager.instance set and a current panel present, since both are
         // dereferenced without a check.
         SessionManager.instance.executor.getCurrentPanel().close();
         return;
      case 11:
         ReturnToGLActivityAction.returnToGl();
         return;
      case 12:
         ReturnToGLActivityAction.returnToGl();
         return;
      case 13:
         ControlledFragment.setBackNavigation(false);
         return;
      case 14:
         ReturnToGLActivityAction.returnToGl();
         return;
      case 15:
         ControlledFragment.setBackNavigation(false);
         return;
      case 16:
         ControlledFragment.setBackNavigation(false);
         return;
      case 17:
         ControlledFragment.setBackNavigation(false);
         return;
      default:
         ControlledFragment.setBackNavigation(false);
         return;
      }
   }

   public ClickHandler(ControlledFragment fragment, int action) {
      this.action = action;
   }
}
