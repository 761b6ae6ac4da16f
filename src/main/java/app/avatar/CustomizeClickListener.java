/*
 * Click handler for the customize fragment: action 0 runs the controller's pending upload request,
 * if there is one, and then resets the custom image, while any other action goes through the
 * fragment's popBackStack, which may first ask for confirmation.
 */
package app.avatar;

import android.view.View;

public final class CustomizeClickListener implements View.OnClickListener {

   public final int clickAction;
   public final CustomizeImageFragment owner;

   public CustomizeClickListener(CustomizeImageFragment owner, int clickAction) {
      this.clickAction = clickAction;
      this.owner = owner;
   }

   @Override
   public final void onClick(View v) {
      switch(clickAction) {
         case 0:
            UploadRequest uploadRequest = owner.controller.uploadRequest;
            if(uploadRequest != null)
               uploadRequest.run();
            owner.resetCustomImage();
            return;
         default:
            owner.popBackStack();
      }
   }
}
