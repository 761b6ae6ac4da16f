/*
 * Ties a tree to a textbook with an order and a state code, carrying both the tree and the
 * textbook as an id and as a nested object.
 */
package com.lansano.api.amf.textbook;

import com.lansano.api.amf.ModelAmf;
import com.lansano.api.amf.tree.TreeAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class TreeTextbookAmf extends ModelAmf implements Externalizable {

  public int treeId;
  public TreeAmf tree;
  public int textbookId;
  public TextbookAmf textbook;
  public int order;
  public int state;

  @Override
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    treeId = in.readInt();
    // Ids and nested objects alternate as int, object, int, object, so reordering any pair breaks
    // every read that follows it.
    tree = (TreeAmf) in.readObject();
    textbookId = in.readInt();
    textbook = (TextbookAmf) in.readObject();
    order = in.readInt();
    state = in.readInt();
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeInt(treeId);
    out.writeObject(tree);
    out.writeInt(textbookId);
    out.writeObject(textbook);
    out.writeInt(order);
    out.writeInt(state);
  }
}
