/*
 * Runs the action chosen from the collecting tools menu. It turns the item's toolCount into a
 * switch case and asks the session's NavigationDispatcher for the matching screen: a
 * share-contract helper with a one-button toolbar, the PEARL_VIA_EMAIL workspace screen, a picker,
 * or the user's workspace in state 4. The class has no fields of its own, and writeToParcel writes
 * nothing.
 */
package com.lansano.pearldroid.ui.velnolix.collectingtools;

import app.activity.BaseFragmentActivity;
import app.util.BitUtils;
import app.data.ParcelableFactory;
import controller.fragment.FragmentController;
import app.core.SessionManager;
import app.settings2.ShareContractController;
import app.settings2.WorkspaceState;
import app.velnolix.TreeNode;
import actions.Action;
import actions.ActionList;
import app.tools.CollectingToolsItem;
import app.tools.CollectionType;
import app.tree.NavigationDispatcher;
import app.settings.SettingsMenuItem;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansano.pearldroid.ui.velnolix.StarDealer;

public final class CollectingToolsDealer extends StarDealer<CollectionType> {
   public static final Parcelable.Creator<CollectingToolsDealer> CREATOR = new ParcelableFactory(28);

   @Override
   public String toString() {
      return CollectingToolsDealer.class.getName();
   }

   @Override
   public void deal(TreeNode node, BaseFragmentActivity activity) {
      CollectingToolsItem item = (CollectingToolsItem)node;
      NavigationDispatcher executor = SessionManager.instance.executor;
      // The case number is toolCount less one (BitUtils.ordinal); an index outside 0 to 3 does
      // nothing.
      int tool = BitUtils.ordinal(item.toolCount);
      switch (tool) {
         case 0:
            // The toolbar set-up matches the synchronization settings in
            // ApplicationSettingsDealer: one Action(4) is appended to the controller's own
            // animParams list, and setActions installs it before the push.
            FragmentController controller = new ShareContractController("ShareContractHelperFragment", ActionList.empty());
            ActionList toolbar = controller.animParams;
            Action button = new Action(4);
            button.iconRes = 2131231185;
            toolbar.add(button);
            controller.setActions(toolbar);
            executor.pushFragmentController(activity, controller);
            break;
         case 1:
            executor.showWorkspaceFragment(activity, SettingsMenuItem.PEARL_VIA_EMAIL, null);
            break;
         case 2:
            // This case is reached from the model's third item (id 3), which exists only for a
            // user with no current space id and no spaces.
            executor.showPickerFragment(9, 1, activity);
            break;
         case 3:
            WorkspaceState state = new WorkspaceState(4, true);
            executor.showMyWorkspace(activity, state, null);
      }

   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel destination, int flags) {
   }
}
