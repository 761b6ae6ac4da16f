/*
 * Places a textbook within a space for an owner, with an order, a nested tree, a progress value
 * and a visibility code. The textbook is sent both as textbookId and as a nested object; the two
 * are written separately, so neither is derived from the other here. The stream follows
 * declaration order.
 */
package com.lansano.api.amf.textbook;

import com.lansano.api.amf.ModelAmf;
import com.lansano.api.amf.tree.TreeAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class SpaceTextbookAmf extends ModelAmf implements Externalizable {

  public int spaceId;
  public int ownerId;
  public int textbookId;
  public TextbookAmf textbook;
  public int order;
  public TreeAmf tree;
  public double progress;
  public int visibility;

  @Override
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    spaceId = in.readInt();
    ownerId = in.readInt();
    textbookId = in.readInt();
    // Either nested object, the textbook or the tree, may be null after reading.
    textbook = (TextbookAmf) in.readObject();
    order = in.readInt();
    tree = (TreeAmf) in.readObject();
    progress = in.readDouble();
    visibility = in.readInt();
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeInt(spaceId);
    out.writeInt(ownerId);
    out.writeInt(textbookId);
    out.writeObject(textbook);
    out.writeInt(order);
    out.writeObject(tree);
    out.writeDouble(progress);
    out.writeInt(visibility);
  }
}
