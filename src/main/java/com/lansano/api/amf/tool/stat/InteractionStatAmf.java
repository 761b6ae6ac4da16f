/*
 * One interaction counter keyed by five strings (category, action, label, target and page),
 * followed by the int count.
 */
package com.lansano.api.amf.tool.stat;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class InteractionStatAmf extends ModelAmf implements Externalizable {

  public String category;
  public String action;
  public String label;
  public String target;
  public String page;
  public int count;

  @Override
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    // All five strings share one type, so swapping two of them on one side raises no error and
    // mislabels the data.
    category = (String) in.readObject();
    action = (String) in.readObject();
    label = (String) in.readObject();
    target = (String) in.readObject();
    page = (String) in.readObject();
    count = in.readInt();
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeObject(category);
    out.writeObject(action);
    out.writeObject(label);
    out.writeObject(target);
    out.writeObject(page);
    out.writeInt(count);
  }
}
