/*
 * Links a URL id to a textbook, sent both as an id and as a nested TextbookAmf, plus an order, in
 * declaration order.
 */
package com.lansano.api.amf.textbook;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class UrlTextbookAmf extends ModelAmf implements Externalizable {

  public int urlId;
  public int textbookId;
  public TextbookAmf textbook;
  public int order;

  @Override
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    urlId = in.readInt();
    textbookId = in.readInt();
    // The cast throws ClassCastException if the stream holds anything other than a TextbookAmf or
    // null.
    textbook = (TextbookAmf) in.readObject();
    order = in.readInt();
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeInt(urlId);
    out.writeInt(textbookId);
    out.writeObject(textbook);
    out.writeInt(order);
  }
}
