/*
 * Builds the settings menu from the session's current user, so its entries are fixed when the
 * model is constructed. Sync (id 1) and message (id 3) are always present. PIN code (id 2) is
 * added only when the user has spaces or a premium level of at least 30, and account deletion (id
 * 4) is left out for an education child. The ids stay fixed even when entries are skipped, because
 * ApplicationSettingsDealer maps settingId by value, not by position in the list.
 */
package com.lansano.pearldroid.ui.velnolix.applicationsettings;

import app.data.ParcelableFactory;
import app.core.SessionManager;
import icons.ItemIcon;
import app.menu.MenuType;
import app.menu.SettingsMenuItem;
import app.velnolix.TreeNode;
import app.state.UserSpaces;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansano.pearldroid.ui.velnolix.StarModelBase;

import java.util.ArrayList;
import java.util.List;

public final class ApplicationSettingsModel extends StarModelBase<MenuType> {
   public static final Parcelable.Creator<ApplicationSettingsModel> CREATOR = new ParcelableFactory(15);
   public final MenuType menuType;
   public final ArrayList items;

   public ApplicationSettingsModel() {
      this.items = new ArrayList();
      this.menuType = MenuType.SETTINGS_MENU;
      this.items.add(new SettingsMenuItem(1, 2131625066, ItemIcon.SYNC));
      SessionManager instance = SessionManager.instance;
      UserSpaces currentUser = instance.currentUser;
      // Example: a user with no spaces at premium level 20 gets no PIN entry, so the list holds
      // ids 1, 3 and possibly 4.
      if(currentUser.hasSpaces() || currentUser.getPremiumLevel().level >= 30) {
         this.items.add(new SettingsMenuItem(2, 2131625070, ItemIcon.PINCODE));
      }

      this.items.add(new SettingsMenuItem(3, 2131625065, ItemIcon.MESSAGE));
      // The delete-account entry is omitted only for an education child; every other user gets it
      // as the last item.
      if(!instance.currentUser.isEducationChild()) {
         this.items.add(new SettingsMenuItem(4, 2131625055, ItemIcon.DELETE_ACCOUNT));
      }

   }

   @Override
   public String toString() {
      return ApplicationSettingsModel.class.getName();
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
      return new TreeNode(this.menuType, null, 2131625054, -1, 2131625054, null);
   }

   @Override
   public void writeToParcel(Parcel destination, int flags) {
      // Only menuType is written; the item list is not part of the parcel.
      destination.writeSerializable(this.menuType);
   }

   @Override
   public int describeContents() {
      return 0;
   }
}
