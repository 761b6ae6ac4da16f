/*
 * Leaf entry of the settings menu, identified by settingId and never expandable. Whether it is
 * shown depends on C_2.H() and the id, and toString gives the class name.
 */
package app.menu;

import android.content.Context;

import com.google.android.gms.internal.play_billing.C_2;

import app.sprite2.ResourcePair;
import app.velnolix.TreeNode;

public final class SettingsMenuItem extends TreeNode {
   public final int settingId;

   public SettingsMenuItem(int settingId, int parentsId, ResourcePair menuItemTypeFactory) {
      super(null, MenuType.SETTINGS_MENU, parentsId, -1, parentsId, menuItemTypeFactory);
      this.settingId = settingId;
   }

   @Override
   public final boolean isExpandable() {
      return false;
   }

   @Override
   public final boolean isAvailable(Context context) {
      if(!C_2.H()) {
         int id = this.settingId;
         boolean hidden = false;
         // settings 1 and 2 are always shown, 3 and 4 only when C_2.H() holds
         if(id != 1 && id != 2) {
            if(id != 3 && id != 4) {
               // Throws a NullPointerException for any id outside 1 to 4, and only when C_2.H() is
               // false.
               throw null;
            }
            hidden = true;
         }
         if(hidden) {
            return false;
         }
      }

      return true;
   }

   @Override
   public final String toString() {
      return SettingsMenuItem.class.getName();
   }
}
