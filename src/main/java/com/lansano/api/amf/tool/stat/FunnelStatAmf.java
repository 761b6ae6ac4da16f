/*
 * One funnel step count keyed by funnel name and step name; the two strings go first, then the int
 * count.
 */
package com.lansano.api.amf.tool.stat;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class FunnelStatAmf extends ModelAmf implements Externalizable {

  public String funnelName;
  public String stepName;
  public int count;

  @Override
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    funnelName = (String) in.readObject();
    stepName = (String) in.readObject();
    // count is a primitive int, so it cannot be null and stays 0 until it is read.
    count = in.readInt();
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeObject(funnelName);
    out.writeObject(stepName);
    out.writeInt(count);
  }
}
