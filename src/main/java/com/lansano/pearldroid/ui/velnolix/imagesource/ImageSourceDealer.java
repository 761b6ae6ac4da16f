/*
 * Acts on a pick in the image-source menu for a collection tour. deal first pops the menu
 * fragment, then either opens the image browser for the stored host and tour URL or starts a
 * system image picker from the host fragment. host and tourUrl are static, so every dealer uses
 * the values from the most recent constructor call, and neither value is parceled.
 */
package com.lansano.pearldroid.ui.velnolix.imagesource;

import app.tree.NavigationDispatcher;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.q_2;

import app.parcel.TypedParcelCreator;

import com.lansano.pearldroid.ui.velnolix.StarDealer;

import app.activity.BaseFragmentActivity;

import app.collection.CollectionAction;
import app.collection.CustomizeCollectionItem;

import app.velnolix.TreeNode;

import app.util.BitUtils;

import app.core.SessionManager;

import controller.fragment.UriNavigator;

public final class ImageSourceDealer extends StarDealer<CollectionAction> {

  public static final Parcelable.Creator<ImageSourceDealer> CREATOR = new TypedParcelCreator(20);

  public static UriNavigator host;
  public static String tourUrl;

  public ImageSourceDealer(UriNavigator caller, String tourUrl) {
    ImageSourceDealer.host = caller;
    ImageSourceDealer.tourUrl = tourUrl;
  }

  @Override
  public String toString() {
    return ImageSourceDealer.class.getName();
  }



  @Override
  public void writeToParcel(Parcel parcel, int i) {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void deal(TreeNode item, BaseFragmentActivity base) {
    CustomizeCollectionItem sourceItem = (CustomizeCollectionItem) item;
    NavigationDispatcher action = SessionManager.instance.executor;
    action.popBackFragment(false);
    // A result other than 0 or 1 does nothing beyond the pop-back already done.
    int kind = BitUtils.ordinal(sourceItem.index);
    switch (kind) {
      case 0:
        action.showImageBrowser(base, host, tourUrl);
        return;
      case 1:
        // host must be a q_2 here, or the cast fails after the menu has already been popped.
        q_2 fragment = (q_2) host;
        // let the user pick an image
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setType("image/*");
        fragment.a0(1, intent);
        return;
    }
  }

}
