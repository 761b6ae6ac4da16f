/*
 * Wire form of a space: id, name, thumbnail bytes and capacity, in that order. SpacePreferenceAmf,
 * UserSpaceAmf and UserAmf embed it as a nested object.
 */
package com.lansano.api.amf.user;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class SpaceAmf extends ModelAmf implements Externalizable {

  public int spaceId;
  public String name;
  public byte[] thumbnail;
  public int capacity;


  @Override
  public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
    spaceId = input.readInt();
    name = (String) input.readObject();
    thumbnail = (byte[]) input.readObject();
    // capacity is the last slot, read after the thumbnail object on both sides.
    capacity = input.readInt();
  }
  
  @Override
  public final void writeExternal(ObjectOutput output) throws IOException {
    output.writeInt(spaceId);
    output.writeObject(name);
    output.writeObject(thumbnail);
    output.writeInt(capacity);
  }
}
