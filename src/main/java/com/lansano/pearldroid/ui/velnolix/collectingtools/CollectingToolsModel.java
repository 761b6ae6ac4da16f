/*
 * Lists the collecting tools for the session's current user. A share-contract entry (id 1) and a
 * message entry (id 2) are always present, and a picker entry (id 3) is added only for a user with
 * neither a current space id nor any spaces. The picker's label value depends on premium status.
 * The menu type comes from the caller, is the only value written to a parcel, and is used by
 * createRoot for the root node.
 */
package com.lansano.pearldroid.ui.velnolix.collectingtools;

import app.data.ParcelableFactory;
import app.core.SessionManager;
import icons.ItemIcon;
import app.velnolix.TreeNode;
import app.state.UserSpaces;
import app.tools.CollectingToolsItem;
import app.tools.CollectionType;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansano.pearldroid.ui.velnolix.StarModelBase;

import java.util.ArrayList;
import java.util.List;

public final class CollectingToolsModel extends StarModelBase<CollectionType> {
   public static final Parcelable.Creator<CollectingToolsModel> CREATOR = new ParcelableFactory(29);
   public final CollectionType menuType;
   public final ArrayList items;

   public CollectingToolsModel(CollectionType menuType) {
      this.items = new ArrayList();
      this.menuType = menuType;
      // CollectingToolsDealer subtracts one from these ids, so id 1 opens the share-contract
      // helper and id 2 the email workspace screen.
      this.items.add(new CollectingToolsItem(1, 2131624178, ItemIcon.SHARE_CONTRACT));
      this.items.add(new CollectingToolsItem(2, 2131624177, ItemIcon.MESSAGE));
      SessionManager instance = SessionManager.instance;
      UserSpaces currentUser = instance.currentUser;
      // Example: a premium user with no space id and no spaces gets three items, the third with
      // the premium label; a user holding any space sees only the first two.
      if(!currentUser.hasCurrentSpaceId() && !currentUser.hasSpaces()) {
         boolean premium = currentUser.isPremium();
         int label;
         if(premium) {
            label = 2131624181;
         } else {
            label = 2131624180;
         }

         this.items.add(new CollectingToolsItem(3, label, ItemIcon.PICKER));
      }

   }

   @Override
   public String toString() {
      return CollectingToolsModel.class.getName();
   }

   @Override
   public boolean accepts(TreeNode node) {
      return true;
   }

   @Override
   public List getItems() {
      return this.items;
   }

   @Override
   public TreeNode createRoot() {
      return new TreeNode(this.menuType, null, 2131624183, -1, 2131624183, null);
   }

   @Override
   public void writeToParcel(Parcel destination, int flags) {
      destination.writeSerializable(this.menuType);
   }

   @Override
   public int describeContents() {
      return 0;
   }
}
