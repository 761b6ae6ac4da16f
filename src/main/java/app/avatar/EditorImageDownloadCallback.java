/*
 * Takes the bitmap downloaded for an image in the editor and opens the customize screen on it. On
 * success it wraps the editor controller and the source URL in an ImageSrcEditAction and sets
 * imageTag as its description. It then pushes a READER-mode CustomizeImageParams with target
 * CUSTOMIZE_EXISTING_IMAGE, through the session's dispatcher, onto the current activity.
 */
package app.avatar;

import android.graphics.Bitmap;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.tree.EditablePage;
import app.tree.NavigationDispatcher;
import app.tree.TreeNode;

import pelnodor.PelnoDorController;
import pelnodor.ImageSrcEditAction;

import download.ResultCallback;

public final class EditorImageDownloadCallback implements ResultCallback {

   public final PelnoDorController editorTarget;
   public final TreeNode image;
   public final String imageTag;
   public final String sourceUrl;

   public EditorImageDownloadCallback(PelnoDorController editorTarget, EditablePage image, String imageTag, String sourceUrl) {
      this.editorTarget = editorTarget;
      this.image = image;
      this.imageTag = imageTag;
      this.sourceUrl = sourceUrl;
   }

   // The image queues report a failed load through onStart.
   @Override
   public final void onStart() {
      PearlUtils.toLogString("Download editor image failed");
   }

   @Override
   public final void onResult(Object result) {
      // The result is cast to Bitmap without a check, so a result of another type throws before
      // anything is pushed.
      Bitmap bitmap = (Bitmap) result;
      PearlUtils.toLogString("Download success");
      UploadRequest request = new ImageSrcEditAction(editorTarget, sourceUrl);
      request.description = imageTag;
      SessionManager session = SessionManager.instance;
      NavigationDispatcher dispatcher = session.executor;
      BaseFragmentActivity activity = session.currentActivity;
      UploadTarget mode = UploadTarget.CUSTOMIZE_EXISTING_IMAGE;
      DisplayMode displayMode = DisplayMode.READER;
      AvatarUploadFragmentBase fragment = new CustomizeImageParams("CustomizeImageOrAvatarFragment", image, displayMode, mode, bitmap);
      // The request must be on the controller before the push, because the fragment reads
      // uploadRequest when it shows the image.
      fragment.uploadRequest = request;
      dispatcher.pushFragmentController(activity, fragment);
   }
}
