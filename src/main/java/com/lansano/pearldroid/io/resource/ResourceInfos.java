/*
 * A list of ResourceInfo that parcels itself by writing every element with writeTypedList, each
 * through its own writeToParcel.
 */
package com.lansano.pearldroid.io.resource;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ResourceInfos extends ArrayList<ResourceInfo> implements Parcelable {
  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    parcel.writeTypedList(this);
  }
}
