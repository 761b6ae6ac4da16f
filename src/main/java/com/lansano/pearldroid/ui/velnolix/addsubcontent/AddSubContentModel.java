/*
 * Supplies the fixed four-item menu behind the add-sub-content button: photo, video, audio and
 * documents, with ids 1 to 4. AddSubContentDealer turns those ids back into cases 0 to 3.
 * createRoot builds the menu's root node from the button type, and only that button type is
 * written to a parcel.
 */
package com.lansano.pearldroid.ui.velnolix.addsubcontent;

import app.data.ParcelableFactory;
import icons.ItemIcon;
import items.ButtonType;
import items.StarItem;
import app.velnolix.TreeNode;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansano.pearldroid.ui.velnolix.StarModelBase;

import java.util.ArrayList;
import java.util.List;

public final class AddSubContentModel extends StarModelBase<ButtonType> {
   public static final Parcelable.Creator<AddSubContentModel> CREATOR = new ParcelableFactory(12);
   public final ButtonType buttonType;
   public final ArrayList items;

   public AddSubContentModel() {
      this.items = new ArrayList();
      this.buttonType = ButtonType.ADD_SUB_CONTENT_BUTTON;
      // The ids added here, in this order, must match the case order in AddSubContentDealer.deal.
      this.items.add(new StarItem(1, 2131624041, ItemIcon.PHOTO));
      this.items.add(new StarItem(2, 2131624042, ItemIcon.VIDEO));
      this.items.add(new StarItem(3, 2131624038, ItemIcon.AUDIO));
      this.items.add(new StarItem(4, 2131624039, ItemIcon.DOCUMENTS));
   }

   @Override
   public String toString() {
      return AddSubContentModel.class.getName();
   }

   /**
    * Accepts every node, so no node is filtered out at this point.
    */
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
      // The root is built from buttonType, with the same label value in two argument slots and -1
      // between them.
      return new TreeNode(this.buttonType, null, 2131624040, -1, 2131624040, null);
   }

   @Override
   public void writeToParcel(Parcel destination, int flags) {
      destination.writeSerializable(this.buttonType);
   }

   @Override
   public int describeContents() {
      return 0;
   }
}
