/*
 * Turns a tap on one of the add-sub-content items into a capture or pick screen. deal casts the
 * node to StarItem and maps its id to a switch case. It then asks the session's
 * NavigationDispatcher to show the add-sub-content flow for the matching MediaKind, passing on the
 * tree and callback given to the constructor. The ids it expects are the ones AddSubContentModel
 * sets: 1 to 4 for photo, video, audio and documents.
 */
package com.lansano.pearldroid.ui.velnolix.addsubcontent;

import app.activity.BaseFragmentActivity;
import app.util.BitUtils;
import app.data.ParcelableFactory;
import app.core.SessionManager;
import app.database.PearlUtils;
import toolbar.ImageInsertCommand;
import items.ButtonType;
import items.StarItem;
import media.MediaKind;
import app.tree.NavigationDispatcher;
import app.tree.TreeNode;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansano.pearldroid.ui.velnolix.StarDealer;

public final class AddSubContentDealer extends StarDealer<ButtonType> {
   public static final Parcelable.Creator<AddSubContentDealer> CREATOR = new ParcelableFactory(11);
   /**
    * Set once by the constructor and passed unchanged, together with tree, to every
    * showAddSubContent call.
    */
   public final ImageInsertCommand callback;
   public final TreeNode tree;

   public AddSubContentDealer(TreeNode tree, ImageInsertCommand callback) {
      this.tree = tree;
      this.callback = callback;
   }

   @Override
   public String toString() {
      return AddSubContentDealer.class.getName();
   }

   @Override
   public void deal(app.velnolix.TreeNode node, BaseFragmentActivity activity) {
      StarItem item = (StarItem)node;
      NavigationDispatcher executor = SessionManager.instance.executor;
      // The case number is the item id less one (BitUtils.ordinal), not the id itself, so the ids set
      // in the model and the cases here must be kept in step.
      int action = BitUtils.ordinal(item.itemId);
      // Example: the video item has id 2, so action is 1 and the VIDEO branch runs. Any other
      // index matches no case, and deal returns without navigating.
      switch (action) {
         case 0:
            PearlUtils.logSingle("gonna take a new picture");
            executor.showAddSubContent(activity, tree, callback, MediaKind.PHOTO);
            break;
         case 1:
            PearlUtils.logSingle("gonna record a new video");
            executor.showAddSubContent(activity, tree, callback, MediaKind.VIDEO);
            break;
         case 2:
            PearlUtils.logSingle("gonna record a new audio");
            executor.showAddSubContent(activity, tree, callback, MediaKind.AUDIO);
            break;
         case 3:
            PearlUtils.logSingle("gonna choose from documents");
            // The last case needs no break because it ends the switch.
            executor.showAddSubContent(activity, tree, callback, MediaKind.DOCUMENTS);
      }

   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void reset() {
      // The only fields are final, so reset has nothing to clear and only logs.
      PearlUtils.logSingle("Close addSubcontentVelnoLix");
   }

   @Override
   public void writeToParcel(Parcel destination, int flags) {
   }
}
