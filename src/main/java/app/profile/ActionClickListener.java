/*
 * Routes a click on a NodeInfoFragment control by its fixed action code: 0, 1 and 2 set the
 * fragment controller's mode to 1, 2 and 3, with 1 and 2 also moving focus into the description or
 * tags field, and any other code opens the image customization screen for the user avatar.
 */
package app.profile;

import android.view.View;

import app.avatar.DisplayMode;
import app.avatar.UploadTarget;
import app.core.SessionManager;
import app.tree.NavigationDispatcher;

public final class ActionClickListener implements View.OnClickListener {
   public final int action;
   public final NodeInfoFragment fragment;

   public ActionClickListener(NodeInfoFragment fragment, int action) {
      this.action = action;
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      switch(this.action) {
      case 0:
         this.fragment.controller.mode = 1;
         return;
      case 1:
         NodeInfoFragment descriptionTarget = this.fragment;
         descriptionTarget.controller.mode = 2;
         descriptionTarget.focusInvalidField();
         descriptionTarget.descriptionEdit.requestFocus();
         return;
      case 2:
         NodeInfoFragment tagsTarget = this.fragment;
         tagsTarget.controller.mode = 3;
         tagsTarget.focusInvalidField();
         tagsTarget.tagsEdit.requestFocus();
         // A kind 0 handler is attached here, so when the tags field later loses focus, another
         // view takes focus and the screen scrolls to the top.
         tagsTarget.tagsEdit.setOnFocusChangeListener(new FocusChangeHandler(this, 0));
         return;
      default:
         NavigationDispatcher navigation = SessionManager.instance.executor;
         NodeInfoFragment avatarTarget = this.fragment;
         navigation.showCustomizeImage(avatarTarget.m(), avatarTarget.controller.host, DisplayMode.ABOUT, UploadTarget.USER_AVATAR);
         return;
      }
   }
}
