package com.lansano.api.amf.textbook;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A textbook tag set on a pearl or a tree: its id, then its label.
 */
public final class TagAmf extends ModelAmf implements Externalizable {

  public int id;
  public String label;

  @Override
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    id = in.readInt();
    label = (String) in.readObject();
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeInt(id);
    out.writeObject(label);
  }
}
