/*
 * Holds one pearl read from offline storage (id, title, type, a cached flag, its ResourceInfo and
 * the raw AMF bytes) and carries it across Parcel boundaries. The constructor turns a stored state
 * value into the cached flag and copies the id, type and flag into alias fields. deserializeAmf
 * turns the bytes into a PearlAmf tree on demand. writeToParcel sets the field order that a reader
 * of the parcel must follow.
 */
package com.lansano.pearldroid.io.db.offline;

import app.data.ParcelableFactory;
import app.data.AppUtils;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansano.api.amf.AmfSerializer;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import app.database.PearlUtils;

public final class OfflinePearl implements Parcelable {

  public static final Parcelable.Creator<OfflinePearl> CREATOR = new ParcelableFactory(0);
  public final int pearlId;
  public final String title;
  public final int pearlType;
  public final boolean isCached;
  public final ResourceInfo resourceInfo;
  /**
   * Not final, so it can be replaced after construction; null means no AMF data, and both
   * deserializeAmf and writeToParcel handle that case.
   */
  public byte[] amfData;
  /** The same values as pearlId, pearlType and isCached; callers read them under these names
   * too. The stored flag is the one column the DAO keeps as the title display. */
  public final int id;
  public final int kind;
  public final boolean displayTitle;
  public final boolean privateFlag;

  public OfflinePearl(int pearlId, String title, int pearlType, int stateValue, ResourceInfo resourceInfo, byte[] amfData) {
    this.pearlId = pearlId;
    this.title = title;
    // Only state 2 from findStateForIndex counts as cached; every other state leaves the flag
    // false.
    this.isCached = AppUtils.findStateForIndex(stateValue) == 2;
    this.pearlType = pearlType;
    this.resourceInfo = resourceInfo;
    this.amfData = amfData;
    this.id = pearlId;
    this.kind = pearlType;
    // displayTitle and privateFlag both copy isCached, and all three are final, so they always
    // hold the same value.
    this.displayTitle = this.isCached;
    this.privateFlag = this.isCached;
  }

  /**
   * Returns null both when amfData is null and when deserializing throws, so callers can't tell
   * missing data from unreadable data; the failure is only logged.
   */
  public final PearlAmf deserializeAmf() {
    PearlAmf amf = null;
    if (this.amfData != null) {
      try {
        amf = new PearlAmf();
        AmfSerializer.deserialize(amf, this.amfData);
      } catch (Exception unableToDeserializePearlData) {
        PearlUtils.logTaggedReversed(this, "unable to deserialize pearl data");
        amf = null;
      }
    }
    return amf;
  }

  @Override
  public final String toString() {
    AppUtils.findStateForValue(this.pearlType);
    this.resourceInfo.toString();
    deserializeAmf();

    return OfflinePearl.class.getName();
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel into, int flags) {
    into.writeInt(this.pearlId);
    into.writeString(this.title);
    into.writeInt(this.pearlType);
    into.writeInt(this.isCached ? 1 : 0);
    into.writeParcelable(this.resourceInfo, flags);
    // Null bytes are written as a single 0 with no array after it; otherwise the length comes
    // before the array.
    if (this.amfData == null) {
      into.writeInt(0);
    } else {
      into.writeInt(this.amfData.length);
      into.writeByteArray(this.amfData);
    }
  }
}
