/*
 * Chain record with an id, a title and an ordered list of DaisyStepAmf entries; the list crosses
 * the wire as a single object.
 */
package com.lansano.api.amf.square.ad;

import com.lansano.api.amf.ModelAmf;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

public final class DaisyChainAmf extends ModelAmf implements Externalizable {

  public int chainId;
  public String title;
  public List<DaisyStepAmf> steps;

  @Override
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    chainId = in.readInt();
    title = (String) in.readObject();
    // The step list is written through ModelAmf.toArray and read back through
    // ModelAmf.toArrayList, so those two helpers must stay paired.
    steps = ModelAmf.toArrayList(in.readObject());
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeInt(chainId);
    out.writeObject(title);
    out.writeObject(ModelAmf.toArray(steps));
  }
}
