/*
 * Acts on a pick in the my-network filter menu, choosing one of three paths by the item's mode.
 * Mode 10 opens a space-selection flow on the activity instead of going back. Every other mode
 * returns through launchReturnToGl with a MyNetworkUsersUpdate that carries that mode. The dealer
 * holds no fields and writes nothing to its parcel.
 */
package com.lansano.pearldroid.ui.velnolix.filtermynetwork;

import app.velnolix.TreeNode;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

import com.lansano.api.amf.user.ClasseAmf;
import com.lansano.pearldroid.ui.velnolix.StarDealer;

import app.activity.BaseFragmentActivity;

import app.mynetwork.MyNetworkFilter;
import app.mynetwork.MyNetworkFilterItem;
import app.mynetwork.MyNetworkUsersUpdate;

import app.selector.SpaceSelectionController;

import paging.NavigationParams;

import app.core.SessionManager;

import panel.ReturnToGLActivityAction;

import java.util.List;

public final class FilterMyNetworkDealer extends StarDealer<MyNetworkFilter> {

  public static final Parcelable.Creator<FilterMyNetworkDealer> CREATOR = new TypedParcelCreator(18);

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    return FilterMyNetworkDealer.class.getName();
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
  }

  @Override
  public void deal(TreeNode item, BaseFragmentActivity base) {
    MyNetworkFilterItem filter = (MyNetworkFilterItem) item;
    if (filter.mode == 10) {
      // The controller resolves the space against the given activity, and the method returns
      // without calling launchReturnToGl.
      SpaceSelectionController controller = new SpaceSelectionController(8, 2, null);
      controller.selectedKind = 5;
      controller.resolveSpace(base, null);
      return;
    }
    // item 1 carries no level, class or users
    if (filter.mode == 1) {
      ReturnToGLActivityAction.launchReturnToGl(new MyNetworkUsersUpdate(filter.mode, 0, null, null));
      return;
    }
    // the other items keep the current level, class and users
    NavigationParams navParams = SessionManager.instance.eventBus.navigationState.params;
    int myOldLevel = navParams.level;
    ClasseAmf myOldClasse = (ClasseAmf) navParams.classe;
    List myOldUsers = (List) navParams.users;
    ReturnToGLActivityAction.launchReturnToGl(new MyNetworkUsersUpdate(filter.mode, myOldLevel, myOldClasse, myOldUsers));
  }
}
