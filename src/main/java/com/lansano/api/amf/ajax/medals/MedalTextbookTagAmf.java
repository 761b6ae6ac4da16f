/*
 * Carries a tag id and its label across the wire, written by hand as an int followed by the label
 * object.
 */
package com.lansano.api.amf.ajax.medals;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class MedalTextbookTagAmf extends ModelAmf implements Externalizable {

  public int tagId;
  public String label;

  @Override
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    tagId = in.readInt();
    // The cast fails with ClassCastException unless the next object in the stream is a String or
    // null.
    label = (String) in.readObject();
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeInt(tagId);
    out.writeObject(label);
  }
}
