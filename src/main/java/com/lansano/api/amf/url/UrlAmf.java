/*
 * Carries one URL record between the gateway and the app as an Externalizable value. readExternal
 * fills the public fields from a stream, and writeExternal emits them, both walking the same fixed
 * sequence of fifteen values. That sequence runs id, address, the two byte arrays, title,
 * counters, description, then flags through version. It differs from the field declaration order,
 * so the two methods, not the declarations, define the format.
 */
package com.lansano.api.amf.url;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class UrlAmf extends ModelAmf implements Externalizable {

  // Read by the app under these names; not in the wire format, so never filled by the gateway.
  public String extension;
  public int isPreview;

  public int urlId;
  public String address;
  public byte[] thumbnail;
  public byte[] icon;
  public String title;
  public int type;
  public int status;
  public int flags;
  public int version;
  public int sortOrder;
  public int rank;
  
  public int visitCount;
  public int clickCount;
  
  public int position;
  public String description;

  /**
   * Slots are consumed strictly in stream order. A field added or moved here needs the same change
   * at the same position in writeExternal, or every later read is shifted, for example an int read
   * where a string was written.
   */
  @Override
  public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
    urlId = input.readInt();
    address = (String) input.readObject();
    thumbnail = (byte[]) input.readObject();
    icon = (byte[]) input.readObject();
    title = (String) input.readObject();
    sortOrder = input.readInt();
    // clickCount comes before visitCount on the wire, the reverse of their declaration order.
    clickCount = input.readInt();
    visitCount = input.readInt();
    description = (String) input.readObject();
    flags = input.readInt();
    position = input.readInt();
    status = input.readInt();
    type = input.readInt();
    rank = input.readInt();
    version = input.readInt();
  }
  
  /**
   * Mirror of readExternal. extension and isPreview are not written, so they do not survive a trip
   * through the stream.
   */
  @Override
  public final void writeExternal(ObjectOutput output) throws IOException {
    output.writeInt(urlId);
    output.writeObject(address);
    output.writeObject(thumbnail);
    output.writeObject(icon);
    output.writeObject(title);
    output.writeInt(sortOrder);
    output.writeInt(clickCount);
    output.writeInt(visitCount);
    output.writeObject(description);
    output.writeInt(flags);
    output.writeInt(position);
    output.writeInt(status);
    output.writeInt(type);
    output.writeInt(rank);
    output.writeInt(version);
  }
  
}
