package items;

import app.sprite2.ResourcePair;
import app.velnolix.TreeNode;

/**
 * Leaf of the add-sub-content star: itemId is the bit the dealer reads to pick the media kind.
 */
public final class StarItem extends TreeNode {
   public final int itemId;

   public StarItem(int itemId, int title, ResourcePair icon) {
      super(null, ButtonType.ADD_SUB_CONTENT_BUTTON, title, -1, title, icon);
      this.itemId = itemId;
   }

   @Override
   public final boolean isExpandable() {
      return false;
   }

   @Override
   public final String toString() {
      return StarItem.class.getName();
   }
}
