/*
 * Same shape as PearlTagAmf, but with treeId first: three ints followed by a TagAmf.
 */
package com.lansano.api.amf.textbook;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class TreeTagAmf extends ModelAmf implements Externalizable {

  public int treeId;
  public int pearlId;
  public int position;
  public TagAmf tag;

  @Override
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    // Streams from PearlTagAmf are not interchangeable with this one, because the first two ints
    // are swapped and treeId here would receive a pearl id.
    treeId = in.readInt();
    pearlId = in.readInt();
    position = in.readInt();
    tag = (TagAmf) in.readObject();
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeInt(treeId);
    out.writeInt(pearlId);
    out.writeInt(position);
    out.writeObject(tag);
  }
}
