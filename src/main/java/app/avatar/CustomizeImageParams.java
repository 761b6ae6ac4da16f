/*
 * Controller for the customize-image screen, built either from an explicit source, mode, target
 * and bitmap or from saved arguments. When navigated to, it opens CustomizeImageFragment. It also
 * builds the comparison keys that the fragment uses. It saves a chosen custom name as the user's
 * avatar or as a tree's avatar hash, and reports back through AvatarHashSaveListener.
 */
package app.avatar;

import android.graphics.Bitmap;
import android.os.Bundle;

import amf.service.AmfBridge;

import app.activity.BaseFragmentActivity;
import app.core.CacheHolder;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;

import com.google.android.gms.internal.play_billing.C_2;

public final class CustomizeImageParams extends AvatarUploadFragmentBase {

   public static final int DEFAULT_FLAG;

   public CustomizeImageParams(String tag, TreeNode image, DisplayMode mode, UploadTarget avatarMode, Bitmap bitmap) {
      super(tag, image, mode, avatarMode, bitmap);
   }

   public CustomizeImageParams(Bundle bundle, String tag) {
      super(bundle, tag);
   }

   /**
    * Null-safe: a null tree or a missing owner avatar gives null parts, and those go to C_2.imageKey as
    * they are.
    */
   public static String treeAvatarKey(PearlTree tree) {
      String avatarUrl = null;
      String treeName = tree != null? tree.getLabel() : null;
      if(tree != null && tree.getOwnerAccount() != null && tree.getOwnerAccount().getAvatarInfo() != null)
         avatarUrl = tree.getOwnerAccount().getAvatarInfo().hash;
      return C_2.imageKey(treeName, avatarUrl);
   }

   /**
    * Unlike treeAvatarKey, this reads the tree without a null check and pairs the background URL
    * with the owner avatar's url rather than its hash.
    */
   public static String treeBackgroundKey(PearlTree tree) {
      String backgroundUrl = tree.getBackgroundUrl();
      String avatarUrl = null;
      if(tree.getOwnerAccount() != null && tree.getOwnerAccount().getAvatarInfo() != null)
         avatarUrl = tree.getOwnerAccount().getAvatarInfo().url;
      return C_2.imageKey(backgroundUrl, avatarUrl);
   }

   @Override
   public final void onNavigate(int controllerId, BaseFragmentActivity hostActivity) {
      // Ordinal 1 always passes true. Ordinals 0 and 2 pass true only for
      // CUSTOMIZE_EXISTING_IMAGE. Any other mode opens nothing.
      switch(mode.ordinal()) {
         case 1:
            CustomizeImageFragment.showCustomizeDialog(controllerId, hostActivity, true);
            return;
         case 2:
         case 0:
            CustomizeImageFragment.showCustomizeDialog(controllerId, hostActivity, target == UploadTarget.CUSTOMIZE_EXISTING_IMAGE);
            return;
         default:
      }
   }

   /**
    * The tree label is set to customName before saving, whatever the outcome of the save.
    * USER_AVATAR saves through saveUserAvatarWithCache with listener kind 0. Any other target sets
    * the hash on the NodeId from getHitCount with listener kind 1, and the flag is true only for
    * the two combined tree targets.
    */
   public final void setCustomImage(PearlTree item, String customName) {
      item.label = customName;
      AmfBridge editController = CacheHolder.instance.feedCache;
      if(target == UploadTarget.USER_AVATAR) {
         editController.saveUserAvatarWithCache(customName, new AvatarHashSaveListener(this, item, 0));
         return;
      }
      NodeId treeId = item.getHitCount();
      editController.setRecursiveAvatarHashWithCache(treeId, customName,
            target == UploadTarget.TREE_AVATAR_AND_BACKGROUND || target == UploadTarget.TREE_BACKGROUND_AND_AVATAR,
            new AvatarHashSaveListener(this, item, 1));
   }

   static {
      DEFAULT_FLAG = 0;
   }
}
