/*
 * Pairs a pearl and a tree with a nested TextbookAmf and an order value, serialized in declaration
 * order.
 */
package com.lansano.api.amf.textbook;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class PearlTextbookAmf extends ModelAmf implements Externalizable {

  public int pearlId;
  public int treeId;
  public TextbookAmf textbook;
  public int order;

  @Override
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    pearlId = in.readInt();
    treeId = in.readInt();
    // The textbook object sits between treeId and order in the stream, so order is read correctly
    // only after the whole nested object has been consumed.
    textbook = (TextbookAmf) in.readObject();
    order = in.readInt();
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeInt(pearlId);
    out.writeInt(treeId);
    out.writeObject(textbook);
    out.writeInt(order);
  }
}
