/*
 * Turns a pick in the my-interests filter menu into navigation. deal casts the chosen node to
 * MyInterestsFilter, wraps its position in a NavigationAction and hands that to
 * ReturnToGLActivityAction.launchReturnToGl. Nothing is written to the parcel, so a restored
 * dealer has no state to lose.
 */
package com.lansano.pearldroid.ui.velnolix.filtermyinterests;

import app.velnolix.TreeNode;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

import com.lansano.pearldroid.ui.velnolix.StarDealer;

import app.activity.BaseFragmentActivity;

import app.navigation3.FilterKind;
import app.navigation3.MyInterestsFilter;
import app.navigation3.NavigationAction;

import panel.ReturnToGLActivityAction;

public final class FilterMyInterestsDealer extends StarDealer<FilterKind> {

  public static final Parcelable.Creator<FilterMyInterestsDealer> CREATOR = new TypedParcelCreator(16);

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    return FilterMyInterestsDealer.class.getName();
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
  }

  @Override
  public void deal(TreeNode item, BaseFragmentActivity base) {
    // Only MyInterestsFilter nodes, which FilterMyInterestsModel builds, can be passed here; any
    // other node type fails the cast.
    MyInterestsFilter filter = (MyInterestsFilter) item;
    ReturnToGLActivityAction.launchReturnToGl(new NavigationAction(filter.position));
  }

}
