/*
 * Drives the customize-image dialog for a tree avatar or background, a user avatar, a pearl logo,
 * or an image already open in the editor. The controller, a CustomizeImageParams, holds the source
 * node, the upload target, the bitmaps and the pending UploadRequest. refreshControllerView maps
 * the controller's current step to the screen, calling prepareContent to set button visibility and
 * showCurrentImage to load the image shown. bindController sets labels and click actions in
 * layers, where later checks overwrite earlier ones, so their order decides what each button does.
 * Back navigation goes through popBackStack, which asks for confirmation before discarding while
 * the action button is visible.
 */
package app.avatar;

import app.customize.ViewLayoutListener;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.pincode.ConfirmDialog;
import app.assertions.DebugAssert;
import app.dispatch2.Dispatcher;
import app.tree.EditablePage;
import app.tree.LogoSource;
import app.tree.PageModel;
import app.tree.PearlTree;
import app.tree.SpaceProvider;
import app.tree.TreeNode;
import app.util2.ActionPolicy;
import app.util2.AppUtils;
import image.loader.ImageCallback;
import controller.fragment.FragmentClickListener;
import controller.fragment.FragmentController;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import app.net2.DrawableUtils;
import web.UrlParser;

import java.net.URL;
import java.util.Objects;
import java.util.regex.Matcher;

public final class CustomizeImageFragment extends AbstractAvatarFragment<CustomizeImageParams> {

   @Override
   public final void resetContent() {
      bindCancelClick();
      UploadRequest uploadRequest = controller.uploadRequest;
      // A request with a non-null title counts as a pending custom image; with no request or a
      // null title, false is passed.
      boolean customImagePending = uploadRequest != null && uploadRequest.title != null;
      setControlsVisible(customImagePending);
   }

   /**
    * Puts the controller id into the fragment's arguments under CONTROLLER_ID and uses the shared
    * tag. uploadOnShow only chooses which of two C_2 calls receives the fragment, the activity,
    * the content root id and the tag.
    */
   public static void showCustomizeDialog(int controllerId, BaseFragmentActivity context, boolean uploadOnShow) {
      Bundle args = c0_2.k(controllerId, "CONTROLLER_ID");
      CustomizeImageFragment fragment = new CustomizeImageFragment();
      fragment.setArguments(args);
      if(uploadOnShow) {
         C_2.c(fragment, context, android.R.id.content, "CustomizeImageOrAvatarFragment");
      } else {
         C_2.c0(fragment, context, android.R.id.content, "CustomizeImageOrAvatarFragment");
      }
   }

   @Override
   public final void prepareContent(AvatarUploadFragmentBase target) {
      TreeNode source = target.source;
      ((Button)viewHolder.secondaryButton).setVisibility(View.VISIBLE);
      // The tertiary button shows for an editable pearl image or when pearl buttons apply; the
      // next block can show it again for an editable tree or user avatar.
      if(isImageEditable(source) || shouldShowPearlButtons(controller)) {
         ((Button)viewHolder.tertiaryButton).setVisibility(View.VISIBLE);
      } else {
         ((Button)viewHolder.tertiaryButton).setVisibility(View.GONE);
      }
      // At most one of these checks holds, because the two tests differ only in whether the target
      // is USER_AVATAR; the one that holds rebinds the button to action 5 or 6.
      if(isTreeAvatarEditable(source) || isUserAvatarEditable(source)) {
         if(isTreeAvatarEditable(source)) {
            ((Button)viewHolder.tertiaryButton).setText(R.string.customize_image_text);
            ((Button)viewHolder.tertiaryButton).setOnClickListener(new ActionClickListener(this, 5));
         } else if(isUserAvatarEditable(source)) {
            ((Button)viewHolder.tertiaryButton).setText(R.string.pearldroid_customize_image_user_choose_image);
            ((Button)viewHolder.tertiaryButton).setOnClickListener(new ActionClickListener(this, 6));
         }
         ((Button)viewHolder.tertiaryButton).setVisibility(View.VISIBLE);
      }
      ((Button)viewHolder.extraButton).setVisibility(View.GONE);
      // The extra button shows only when the tree's avatar key and background key differ.
      if(isTreeImageChanged()) {
         ((Button)viewHolder.extraButton).setVisibility(View.VISIBLE);
      }

   }

   /**
    * Applies only to the two combined tree targets. It compares the key built from the tree's
    * label and owner avatar hash with the key built from its background URL and owner avatar url,
    * and returns true when they differ. Any other target returns false without reading the tree.
    */
   public final boolean isTreeImageChanged() {
      TreeNode source = controller.source;
      UploadTarget target = controller.target;
      if(target == UploadTarget.TREE_AVATAR_AND_BACKGROUND || target == UploadTarget.TREE_BACKGROUND_AND_AVATAR) {
         PearlTree tree = source.getTree();
         return !Objects.equals(CustomizeImageParams.treeAvatarKey(tree), CustomizeImageParams.treeBackgroundKey(tree));
      }
      return false;
   }

   /**
    * True only for a SpaceProvider source whose tree is editable by its author, whose target is
    * not USER_AVATAR and whose label differs from the current user's name. Any other source type
    * gives false.
    */
   public final boolean isTreeAvatarEditable(TreeNode source) {
      if(source instanceof SpaceProvider) {
         PearlTree tree = ((SpaceProvider) source).getTree();
         return tree.isEditableByAuthor()
               && controller.target != UploadTarget.USER_AVATAR
               && !Objects.equals(tree.getLabel(), SessionManager.instance.currentUser.name);
      }
      return false;
   }

   /**
    * Runs the same test as isTreeAvatarEditable with the target check reversed, so for a given
    * source at most one of the two is true.
    */
   public final boolean isUserAvatarEditable(TreeNode source) {
      if(source instanceof SpaceProvider) {
         PearlTree tree = ((SpaceProvider) source).getTree();
         return tree.isEditableByAuthor()
               && controller.target == UploadTarget.USER_AVATAR
               && !Objects.equals(tree.getLabel(), SessionManager.instance.currentUser.name);
      }
      return false;
   }

   /**
    * Always true when customizing an existing image. Otherwise true only for a PEARL target on a
    * page node whose model is a media kind, has no preview, has a custom logo hash or is private.
    */
   public final boolean shouldShowPearlButtons(AvatarUploadFragmentBase target) {
      if(!this.isCustomizingExistingImage()) {
         TreeNode source = target.source;
         if(target.target == UploadTarget.PEARL && source.asPageNode() != null) {
            PageModel model = source.asPageNode().model2;
            if(PageModel.isMediaKind(model.kind) || !model.hasPreview() || model.customLogoHash != null || model.isPrivate) {
               return true;
            }
         }
         return false;
      }
      return true;
   }

   /**
    * Pops the back stack first. Then, unless editing, it clears the request title, so resetContent
    * and showCurrentImage no longer treat a custom image as pending.
    */
   public final void resetCustomImage() {
      super.popBackStack();
      if(!editing) {
         UploadRequest uploadRequest = controller.uploadRequest;
         if(uploadRequest != null) uploadRequest.title = null;
      }

   }

   /**
    * With a null URL nothing is queued and the image view keeps what it had. Otherwise the upload
    * queue loads the image with an ImageCallback that receives this fragment and the URL.
    */
   public final void loadImageFromUrl(URL url) {
      PearlUtils.toLogString("using url", url);
      DebugAssert.assertNotNull(url);
      if(url != null) {
         SessionManager.instance.uploadQueue.loadImage(url, new ImageCallback(this, url, 1));
      }
   }

   public final void showCurrentImage(AvatarUploadFragmentBase target) {
      View imageView = ((ViewGroup) viewHolder.contentView).findViewById(R.id.avatar_background);
      View textView = ((ViewGroup) viewHolder.contentView).findViewById(R.id.avatar_label);
      // The label's layout listener is stored so each call can remove the previous one; without
      // that removal, every call would add another listener to the same view tree.
      if(textView != null) {
         if(layoutListener != null) {
            textView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
         }

         layoutListener = new LayoutSizeListener(textView, imageView, 0);
         textView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
      } else {
         // Without a label, only the image view gets a ViewLayoutListener, and that listener is
         // not stored, so later calls do not remove it.
         imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(imageView, 2));
      }

      Bitmap bitmapUploadPending = target.bitmap;
      Bitmap currentBitmap = target.initialBitmap;
      // A bitmap is pending and no custom-image title is set. The controller's bitmap is shown,
      // and the request runs only when that bitmap is a different object from the initial one, so
      // an unchanged bitmap does not start it.
      if(bitmapUploadPending != null && (target.uploadRequest == null || target.uploadRequest.title == null)) {
         Bitmap image1 = controller.bitmap;
         ((ImageView)viewHolder.imageView).setImageBitmap(image1);
         UploadRequest uploadRequest = controller.uploadRequest;
         if(currentBitmap != image1 && uploadRequest != null) {
            uploadRequest.run();
         }
         return;
      }

      TreeNode source = target.source;
      if(source instanceof SpaceProvider) {
         PearlTree tree = ((SpaceProvider) source).getTree();
         // For the user's avatar, the owner's avatar url is used when the account has one;
         // otherwise C_2 builds the URL from the current user's name.
         if(tree.isEditableByAuthor() && controller.target == UploadTarget.USER_AVATAR) {
            loadImageFromUrl(tree.getOwnerAccount() != null && tree.getOwnerAccount().getAvatarInfo() != null
                    && tree.getOwnerAccount().getAvatarInfo().url != null
                                 ? ActionPolicy.buildImageUrl(tree.getOwnerAccount().getAvatarInfo().url, 1, true)
                                 : C_2.imageUrl(SessionManager.instance.currentUser.name, 6, true));
            return;
         }

         // TREE_BACKGROUND_AND_AVATAR builds the tag from the tree name. Any other tree target
         // builds a key from the label and owner avatar hash, the same parts that treeAvatarKey
         // uses.
         String tag = controller.target == UploadTarget.TREE_BACKGROUND_AND_AVATAR
               ? ActionPolicy.getTreeName(tree)
               : C_2.imageKey(tree.getLabel(),
                     tree.getOwnerAccount() != null && tree.getOwnerAccount().getAvatarInfo() != null
                           ? tree.getOwnerAccount().getAvatarInfo().hash : null);
         loadImageFromUrl(ActionPolicy.buildImageUrl(tag, 1, false));
         return;
      }

      if(source instanceof EditablePage) {
         PageModel model = ((EditablePage) source).model2;
         String url = null;
         // When customizing an image from the editor, a titled request means the title is HTML,
         // and group 1 of the first IMG_SRC_PATTERN match is the URL. With no match, url stays
         // null and is still parsed and passed on.
         if(target.target == UploadTarget.CUSTOMIZE_EXISTING_IMAGE) {
            UploadRequest uploadRequest = target.uploadRequest;
            if(uploadRequest != null && uploadRequest.title != null) {
               String html = uploadRequest.title;
               if(uploadRequest != null && html != null) {
                  Matcher matcher = AvatarUploadFragmentBase.IMG_SRC_PATTERN.matcher(html);
                  if(matcher.find()) {
                     url = matcher.group(1);
                     PearlUtils.toLogString("extracted url for html:", url, "html: ", html);
                  }
               }

               loadImageFromUrl(UrlParser.parse(url));
               return;
            }

            // Without a title, an initial bitmap is shown and the editor is opened, but only if
            // the controller has a request to apply the result to. Otherwise the method logs and
            // shows nothing.
            if(currentBitmap != null) {
               if(controller.uploadRequest == null) {
                  PearlUtils.logObject("no callback to apply to customized image");
                  return;
               }
               ((ImageView)viewHolder.imageView).setImageBitmap(currentBitmap);
               this.showEditor();
               return;
            }

            PearlUtils.logObject("cannot customize existing image if no image is selected");
            return;
         }

         // Links without a custom logo show the bundled thumbnail instead of a remote logo.
         if(PageModel.isLinkKind(model.kind) && model.customLogoHash == null) {
            ((ImageView)viewHolder.imageView).setImageResource(R.drawable.link_thumb);
            return;
         }

         // A previousVersion other than 1 or 5 uses the model's logoUrlLd. For 1 or 5, only file
         // kinds build a logo URL, and other kinds keep url null.
         int version = model.previousVersion;
         if(version != 1 && version != 5) {
            url = model.logoUrlLd;
         } else if(PageModel.isFileKind(model.kind)) {
            url = ActionPolicy.getLogoUrl(model.uploadState, LogoSource.fromCode(model.previousVersion), 4, model.extension);
         }

         URL finalUrl = UrlParser.parse(url);
         // Whenever the parsed URL is null, the hachure drawable is shown instead of loading
         // anything.
         if(finalUrl == null) {
            ((ImageView)viewHolder.imageView).setImageResource(R.drawable.hachure);
            return;
         }

         loadImageFromUrl(finalUrl);
      }
   }

   /**
    * The action button gets action 0, which runs the pending request before resetting.
    */
   public final void bindCancelClick() {
      actionButton.setOnClickListener(new CustomizeClickListener(this, 0));
   }

   /**
    * Does nothing while the progress bar is visible. When the action button is showing, it opens a
    * confirmation dialog whose answer goes to a Dispatcher built with code 3 and this fragment;
    * otherwise resetCustomImage runs at once.
    */
   @Override
   public final void popBackStack() {
      if(progressBar.getVisibility() != View.VISIBLE) {
         if(actionButton.getVisibility() == View.VISIBLE) {
            BaseFragmentActivity activity = getHostActivity();
            Dispatcher dispatcher = new Dispatcher(3, this, I);
            ConfirmDialog.createFromResources(R.string.pearldroid_confirm_cancel_profile_picture_update_dialog_title,
                  R.string.pearldroid_confirm_cancel_profile_picture_update_dialog_message,
                  R.string.pearldroid_confirm_cancel_profile_picture_update_dialog_validate, dispatcher)
                  .show(activity.getSupportFragmentManager(), "CustomizeImageOrAvatarFragment");
         } else {
            resetCustomImage();
         }
      }
   }

   @Override
   public final FragmentController createController(Bundle args) {
      return new CustomizeImageParams(args, "CustomizeImageOrAvatarFragment");
   }

   @Override
   public final void refreshControllerView(FragmentController fragmentController) {
      CustomizeImageParams stepController = (CustomizeImageParams)fragmentController;
      // getView is used without a null check, so this must run only while the fragment's view
      // exists.
      View view = this.getView();
      ((TextView)viewHolder.statusText).setVisibility(View.GONE);
      PearlUtils.toLogString("step : ", stepController.step);
      View textView = view.findViewById(R.id.indeterminate_layout);
      DrawableUtils.hideKeyboard(view);
      // Cases follow UploadStep ordinals, so reordering that enum changes which branch runs. Step
      // 1 sets up the buttons. Step 2 loads the bitmap in the background, sets uploadPending and
      // starts the upload on the controller. Step 4 shows the image and, unless an existing image
      // is being customized, the controls. Step 5 shows the image, the buttons and the import
      // hint.
      switch(stepController.step.ordinal()) {
         case 1:
            prepareContent(stepController);
            textView.setVisibility(View.GONE);
            break;
         case 2:
            ImageView imageView = (ImageView) viewHolder.imageView;
            BitmapLoadTask loadTask = new BitmapLoadTask(this, "CustomizeImageOrAvatarFragment", stepController, imageView);
            loadTask.execute(new Void[0]);
            CustomizeImageParams current = controller;
            current.uploadPending = true;
            current.startUpload();
            break;
         case 4:
            textView.setVisibility(View.GONE);
            showCurrentImage(stepController);
            if(!isCustomizingExistingImage()) {
               prepareContent(stepController);
               setControlsVisible(true);
            }
            break;
         case 5:
            textView.setVisibility(View.GONE);
            showCurrentImage(stepController);
            prepareContent(stepController);
            ((TextView)viewHolder.statusText).setVisibility(View.VISIBLE);
            ((TextView)viewHolder.statusText).setText(R.string.pearldroid_import_hint);
            break;
         // Step 6 falls through into the empty cases, so it only shows the indeterminate layout;
         // steps 0, 3 and any others keep only the resets done above.
         case 6:
            textView.setVisibility(View.VISIBLE);
         case 0:
         case 3:
         default:
      }
   }

   /**
    * Labels and listeners are set in layers: first the defaults, then the pearl-button swap, then
    * overrides for each editable kind. The last write wins, so for an editable pearl image the
    * tertiary action ends as 4, even after the tree-avatar binding to 5.
    */
   @Override
   public final void bindController(AvatarUploadFragmentBase target) {
      ((AutoResizeTextView)viewHolder.titleText).setText(this.getLayoutResId());
      ((AutoResizeTextView)viewHolder.titleText).setVisibility(View.VISIBLE);
      ((Button)viewHolder.primaryButton).setText(R.string.pearldroid_customize_image_create_custom_image);
      ((Button)viewHolder.secondaryButton).setText(R.string.pearldroid_customize_image_choose_image);
      ((Button)viewHolder.tertiaryButton).setText(R.string.pearldroid_customize_image_create_pearl);
      actionButton.setText(R.string.pearldroid_validate);
      if(this.shouldShowPearlButtons(controller)) {
         ((Button)viewHolder.primaryButton).setText(R.string.pearldroid_customize_image_create_pearl);
         ((Button)viewHolder.secondaryButton).setText(R.string.pearldroid_customize_image_create_custom_image);
         ((Button)viewHolder.tertiaryButton).setText(R.string.pearldroid_customize_image_choose_image);
      }

      if(isTreeAvatarEditable(controller.source)) {
         ((Button)viewHolder.tertiaryButton).setText(R.string.customize_image_text);
      } else if(isImageEditable(controller.source)) {
         ((Button)viewHolder.tertiaryButton).setText(R.string.pearldroid_customize_image_pearl_keep_image);
      } else if(isUserAvatarEditable(controller.source)) {
         ((Button)viewHolder.tertiaryButton).setText(R.string.pearldroid_customize_image_user_choose_image);
      }

      if(controller.target == UploadTarget.TREE_BACKGROUND_AND_AVATAR) {
         ((Button)viewHolder.extraButton).setText(R.string.pearldroid_customize_image_tree_cancel_background);
      } else {
         ((Button)viewHolder.extraButton).setText(R.string.pearldroid_customize_image_tree_cancel_avatar);
      }

      // Called before the specific listeners below, so on any view that both touch, the later
      // listener stays.
      AppUtils.setClickListeners((ViewGroup) viewHolder.contentView, new FragmentClickListener(this, 0));
      ((ImageView)viewHolder.imageView).setOnClickListener(new ActionClickListener(this, 0));
      // The overlay acts as back navigation, through popBackStack.
      viewHolder.overlayView.setOnClickListener(new CustomizeClickListener(this, 1));
      ((Button)viewHolder.primaryButton).setOnClickListener(new ActionClickListener(this, 0));
      ((Button)viewHolder.secondaryButton).setOnClickListener(new ActionClickListener(this, 1));
      ((Button)viewHolder.tertiaryButton).setOnClickListener(new ActionClickListener(this, 2));
      if(this.shouldShowPearlButtons(controller)) {
         ((ImageView)viewHolder.imageView).setOnClickListener(new ActionClickListener(this, 2));
         ((Button)viewHolder.primaryButton).setOnClickListener(new ActionClickListener(this, 2));
         ((Button)viewHolder.secondaryButton).setOnClickListener(new ActionClickListener(this, 0));
         ((Button)viewHolder.tertiaryButton).setOnClickListener(new ActionClickListener(this, 1));
      }

      if(isTreeAvatarEditable(controller.source)) {
         ((Button)viewHolder.tertiaryButton).setOnClickListener(new ActionClickListener(this, 5));
      }

      if(isImageEditable(controller.source)) {
         ((Button)viewHolder.tertiaryButton).setOnClickListener(new ActionClickListener(this, 4));
      } else if(isUserAvatarEditable(controller.source)) {
         ((Button)viewHolder.tertiaryButton).setOnClickListener(new ActionClickListener(this, 6));
      }

      ((Button)viewHolder.extraButton).setOnClickListener(new ActionClickListener(this, 3));
      showCurrentImage(target);
   }

   @Override
   public final String getDialogTag() {
      return "CustomizeImageOrAvatarFragment";
   }

   /**
    * Returns a string resource id that bindController uses as the title text. An owned, editable
    * tree picks the user or tree current-image text by target. Otherwise differing tree keys are
    * checked first, then the existing-image target, before the default text.
    */
   @Override
   public final int getLayoutResId() {
      TreeNode source = controller.source;
      if(source instanceof SpaceProvider) {
         PearlTree tree = ((SpaceProvider) source).getTree();
         if(tree.isOwnedAndEditable() && controller.target == UploadTarget.USER_AVATAR) {
            return R.string.pearldroid_customize_image_user_current_image;
         }
         if(tree.isOwnedAndEditable()) {
            return R.string.pearldroid_customize_image_tree_current_image;
         }
      }

      if(this.isTreeImageChanged()) {
         return R.string.pearldroid_customize_image_tree_change_image;
      }
      if(controller.target == UploadTarget.CUSTOMIZE_EXISTING_IMAGE) {
         return R.string.pearldroid_customize_existing_image;
      }
      return R.string.pearldroid_customize_image_tree_current_image;
   }

   /**
    * -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. On OK the picked URI is passed to
    * navigate, and data is read without a null check. On cancel the controller returns to
    * STEP_IDLE. Any other code is only logged.
    */
   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      if(resultCode == -1) {
         Uri uri = data.getData();
         navigate(m(), uri, true);
      } else if(resultCode == 0) {
         PearlUtils.toLogString("activity result:", resultCode, ". The user changed his mind.");
         controller.setStep(UploadStep.STEP_IDLE);
      } else {
         PearlUtils.logSerializablePair("activity result:", resultCode);
      }
   }
}
