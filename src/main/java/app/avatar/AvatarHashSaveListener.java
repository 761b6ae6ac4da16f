/*
 * Reports the outcome of an avatar-hash save back to the customize controller it was created for.
 * On success it logs the tree, refreshes the controller's source nodes from the returned list and
 * moves the controller to STEP_PROCESS_SUCCESS. On failure it logs the tree and moves the
 * controller to STEP_PROCESS_FAILURE. Both kind values take the same path in each method.
 */
package app.avatar;

import app.database.PearlUtils;
import app.net.ResultCallback;
import app.tree.PearlTree;
import app.util2.AppUtils;

import java.util.List;

public final class AvatarHashSaveListener implements ResultCallback {

   public final int kind;
   public final CustomizeImageParams fragment;
   public final PearlTree image;

   public AvatarHashSaveListener(CustomizeImageParams fragment, PearlTree image, int kind) {
      this.kind = kind;
      this.fragment = fragment;
      this.image = image;
   }

   @Override
   public final void onSuccess(Object result) {
      switch(kind) {
         case 0:
            PearlUtils.toLogString("avatar hash saved for tree", image);
            // The result is cast to a list without a check, so a result that is not a list throws
            // here, before the step is set.
            AppUtils.updateTreeNodes(fragment.source, image, (List<?>) result);
            fragment.setStep(UploadStep.STEP_PROCESS_SUCCESS);
            return;

         default:
            PearlUtils.toLogString("avatar hash saved for tree", image);
            AppUtils.updateTreeNodes(fragment.source, image, (List<?>) result);
            fragment.setStep(UploadStep.STEP_PROCESS_SUCCESS);
      }
   }

   @Override
   public final void fail(Exception e) {
      switch(kind) {
         case 0:
            PearlUtils.logSerializablePair("error saving avatar hash for tree", image);
            // The exception itself is not logged or passed on; only the tree is logged before the
            // failure step is set.
            fragment.setStep(UploadStep.STEP_PROCESS_FAILURE);
            break;
         default:
            PearlUtils.logSerializablePair("error saving avatar hash for tree", image);
            fragment.setStep(UploadStep.STEP_PROCESS_FAILURE);
      }
   }
}
