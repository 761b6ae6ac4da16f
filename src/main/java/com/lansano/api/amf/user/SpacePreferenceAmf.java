/*
 * Serializes the display and location preferences of a space through seventeen values in
 * declaration order, mixing ints, doubles and two nested objects. The sequence runs an id, the
 * nested SpaceAmf, layout and sorting ints, a latitude/longitude pair with zoom, a nested
 * PostalAddressAmf, paging and column counts, two margins and spacing.
 */
package com.lansano.api.amf.user;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class SpacePreferenceAmf extends ModelAmf implements Externalizable {

  public int preferenceId;
  public SpaceAmf space;
  public int layout;
  public int fontSize;
  public int sortMode;
  public double latitude;
  public double longitude;
  public int zoom;
  public PostalAddressAmf address;
  public int showDates;
  public int showTags;
  public int pageSize;
  public int columns;
  public int maxItems;
  public double marginTop;
  public double marginBottom;
  public int spacing;

  @Override
  public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
    preferenceId = input.readInt();
    space = (SpaceAmf) input.readObject();
    layout = input.readInt();
    fontSize = input.readInt();
    sortMode = input.readInt();
    // latitude then longitude, each an eight-byte double. Swapping them on one side still reads
    // without error but exchanges the coordinates.
    latitude = input.readDouble();
    longitude = input.readDouble();
    zoom = input.readInt();
    // The address object sits between zoom and showDates, so its own read must end exactly where
    // its write did for showDates onward to line up.
    address = (PostalAddressAmf) input.readObject();
    showDates = input.readInt();
    showTags = input.readInt();
    pageSize = input.readInt();
    columns = input.readInt();
    maxItems = input.readInt();
    // marginTop and marginBottom are doubles while spacing is an int, so the last three slots are
    // eight, eight and four bytes wide.
    marginTop = input.readDouble();
    marginBottom = input.readDouble();
    spacing = input.readInt();
  }
  
  @Override
  public final void writeExternal(ObjectOutput output) throws IOException {
    output.writeInt(preferenceId);
    output.writeObject(space);
    output.writeInt(layout);
    output.writeInt(fontSize);
    output.writeInt(sortMode);
    output.writeDouble(latitude);
    output.writeDouble(longitude);
    output.writeInt(zoom);
    output.writeObject(address);
    output.writeInt(showDates);
    output.writeInt(showTags);
    output.writeInt(pageSize);
    output.writeInt(columns);
    output.writeInt(maxItems);
    output.writeDouble(marginTop);
    output.writeDouble(marginBottom);
    output.writeInt(spacing);
  }

}
